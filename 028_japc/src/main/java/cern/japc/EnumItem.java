package cern.japc;
public interface EnumItem {}
