package cern.japc;
public enum SimpleValueStandardMeaning {}
