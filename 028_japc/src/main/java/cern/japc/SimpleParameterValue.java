package cern.japc;
public interface SimpleParameterValue {}
