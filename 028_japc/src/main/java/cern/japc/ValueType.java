package cern.japc;
public enum ValueType {}
