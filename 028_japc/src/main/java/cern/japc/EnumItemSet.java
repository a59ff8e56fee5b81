package cern.japc;
public interface EnumItemSet {}
