package cern.japc;
public interface ValueDescriptor {}
