package cern.japc;
public interface ImmutableMapParameterValue {}
