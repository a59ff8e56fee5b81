/*
 * A plain JavaBean implementing Employee with bound properties. Each setter saves the old value,
 * stores the new one, and then fires through PropertyChangeSupport with the old and new values.
 * Because PropertyChangeSupport suppresses events whose old and new values are equal and non-null,
 * setting an unchanged value notifies nobody. Listeners can be registered for all properties or
 * for one named property.
 */
package cern.accsoft.gui.demo;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * 
 * Example of a javabean class.
 *
 */
public class ONZEmployee implements Employee {
    private int age;
    private String name;
    private double salary;
    private int position = Employee.PROGRAMMER;
    private boolean married;
	private Color hairsColor = Color.black;
	    
    /**
     * The event source for every fired change is this employee.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    
    /**
     * The no-argument constructor leaves the defaults in place: PROGRAMMER, black hair, a null
     * name, and zero age and salary.
     */
    public ONZEmployee() {
    }
    
    public ONZEmployee(String name, int age, double salary, int position, boolean married, Color hairsColor) {
        this();
        this.name = name;
        this.age = age;
        this.salary = salary;
        this.position = position;
        this.married = married;
		this.hairsColor = hairsColor;
    }
    
    public int getAge() {
        return age;
    }
    public void setAge(int age) {
        int oldAge = this.age;
        this.age = age;
        // Uses the int overload. For example, setAge(30) when age is already 30 fires no event.
        propertyChangeSupport.firePropertyChange(Employee.AGE_PROPERTY_NAME, oldAge, age);
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        String oldName = this.name;
        this.name = name;
        // If both the old and the new name are null, the event is still fired, since only equal
        // non-null pairs are suppressed.
        propertyChangeSupport.firePropertyChange(Employee.NAME_PROPERTY_NAME, oldName, name);
    }
    public double getSalary() {
        return salary;
    }
    public void setSalary(double salary) {
        double oldSalary = this.salary;
        this.salary = salary;
        // The Double values are compared with equals, so setSalary(1000) on a salary of 1000.0
        // fires nothing even though new objects are created.
        propertyChangeSupport.firePropertyChange(Employee.SALARY_PROPERTY_NAME, new Double(oldSalary), new Double(salary));
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        int oldPosition = this.position;
        this.position = position;
        propertyChangeSupport.firePropertyChange(Employee.POSITION_PROPERTY_NAME, oldPosition, position);
    }
    public boolean isMarried() {
        return married;
    }
    public void setMarried(boolean married) {
        boolean oldMarried = this.married;
        this.married = married;
        propertyChangeSupport.firePropertyChange(Employee.MARRIED_PROPERTY_NAME, Boolean.valueOf(oldMarried), Boolean.valueOf(married));
    }
    public Color getHairsColor() {
		return hairsColor;
	}
	public void setHairsColor(Color hairsColor) {
		Color oldHairsColor = this.hairsColor;
		this.hairsColor = hairsColor;
        // Color equality compares RGB and alpha values, so setting an equal Color instance fires
        // no event.
        propertyChangeSupport.firePropertyChange(Employee.HAIRS_COLOR_PROPERTY_NAME, oldHairsColor, hairsColor);		
	}

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }
    /**
     * A listener registered here receives events only for propertyName.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
    
    public String toString() {
        // Position, marital status and hair color are left out. For example, the result is
        // "ONZEmployee [name=Joe Smith, age=10, salary=1000.0]".
        StringBuffer sb = new StringBuffer();
        sb.append("ONZEmployee [name=");
        sb.append(name);
        sb.append(", age=");
        sb.append(age);
        sb.append(", salary=");
        sb.append(salary);
        sb.append("]");
        return sb.toString();
    }
}
