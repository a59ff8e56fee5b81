package cern.japc;
public interface DiscreteFunction {}
