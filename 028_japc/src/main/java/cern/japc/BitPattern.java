package cern.japc;
public interface BitPattern {}
