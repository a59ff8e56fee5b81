package cern.japc;
public interface MapDescriptor {}
