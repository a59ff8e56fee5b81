/*
 * A read-only view of an employee bean shared by the demo classes. It declares the property-name
 * strings that setters use in change events, and integer position codes. POSITION_NAMES is indexed
 * by those codes; for example, MANAGER (1) maps to "Manager".
 */
package cern.accsoft.gui.demo;

import java.awt.Color;

/**
 * 
 * Example of a javabean class.
 *
 */
public interface Employee {
    public static final String NAME_PROPERTY_NAME = "name";
    public static final String AGE_PROPERTY_NAME = "age";
    public static final String MARRIED_PROPERTY_NAME = "married";
    public static final String POSITION_PROPERTY_NAME = "position";
    public static final String SALARY_PROPERTY_NAME = "salary";
    public static final String HAIRS_COLOR_PROPERTY_NAME = "hairsColor";
	
    /**
     * These codes double as indices into POSITION_NAMES, so any new code needs a name at the same
     * index.
     */
    public static final int PROGRAMMER = 0;
    public static final int MANAGER = 1;
    public static final int DIRECTOR_GENERAL = 2;
    
    public static final String[] POSITION_NAMES = new String[] {"Programmer", "Manager", "Director General"};
    
    public String getName();
    public int getAge();
    public boolean isMarried();
    public int getPosition();
    public double getSalary();
    public Color getHairsColor();
}
