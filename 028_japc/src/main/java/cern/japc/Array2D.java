package cern.japc;
public interface Array2D {}
