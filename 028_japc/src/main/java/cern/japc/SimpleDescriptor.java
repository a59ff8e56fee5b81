package cern.japc;
public interface SimpleDescriptor {}
