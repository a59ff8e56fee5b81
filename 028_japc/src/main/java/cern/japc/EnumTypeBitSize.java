package cern.japc;
public enum EnumTypeBitSize {}
