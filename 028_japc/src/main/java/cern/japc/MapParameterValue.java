package cern.japc;
public interface MapParameterValue {}
