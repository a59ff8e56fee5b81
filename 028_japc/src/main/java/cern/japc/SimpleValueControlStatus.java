package cern.japc;
public enum SimpleValueControlStatus {}
