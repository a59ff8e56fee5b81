package cern.japc;
public interface ValueStatus {}
