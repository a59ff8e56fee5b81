package cern.japc;
public enum Type {}
