package cern.japc;
public interface ParameterValue {}
