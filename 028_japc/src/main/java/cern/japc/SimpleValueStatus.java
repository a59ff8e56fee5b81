package cern.japc;
public class SimpleValueStatus {}
