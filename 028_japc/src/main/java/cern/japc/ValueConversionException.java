package cern.japc;
public class ValueConversionException {}
