package cern.japc;
public interface EnumType {}
