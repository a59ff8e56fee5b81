package cern.japc;
public interface DiscreteFunctionList {}
