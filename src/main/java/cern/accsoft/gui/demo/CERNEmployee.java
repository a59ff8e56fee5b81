/*
 * A demo employee that is also a node. NodeSupport is constructed with the name in both of its
 * first two arguments, along with the given action list and default action. Each setter stores the
 * new value first and then calls the inherited firePropertyChange with the Employee property name
 * and the new value only. actionPerformed shows a modal dialog naming the action and the employee.
 */
package cern.accsoft.gui.demo;

import cern.accsoft.gui.node.NodeSupport;

import java.awt.Color;

import javax.swing.JOptionPane;

/**
 * 
 * Example of an employe Node implementation.
 *
 */
public class CERNEmployee extends NodeSupport implements Employee {
    private int age;
    private String name;
    private double salary;
    /**
     * Both constructors overwrite this initial value, and hairsColor's, with the caller's
     * argument.
     */
    private int position = Employee.PROGRAMMER;
    private boolean married;
	private Color hairsColor = Color.black;
	    

    public CERNEmployee(String name, int age, double salary, int position, boolean married, Color hairsColor) {
        // The short form gives the node a single empty-string action and an empty default action.
        this(name, age, salary, position, married, hairsColor, new String[] {""}, "");
    }
    
    @Override
	public String[] getNodeActions() {
		return super.getNodeActions();
	}

    public CERNEmployee(String name, int age, double salary, int position, boolean married, Color hairsColor, String actions[], String defaultAction) {
		// The name is passed for both of NodeSupport's first two arguments; the local name field
		// is kept separately.
		super(name, name, actions, defaultAction);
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
        this.age = age;
        // The field is assigned before firing, so a listener that calls getAge during the event
        // already sees the new value.
        firePropertyChange(Employee.AGE_PROPERTY_NAME, age);
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
        firePropertyChange(Employee.NAME_PROPERTY_NAME, name);
    }
    public double getSalary() {
        return salary;
    }
    public void setSalary(double salary) {
        this.salary = salary;
        firePropertyChange(Employee.SALARY_PROPERTY_NAME, salary);
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
        firePropertyChange(Employee.POSITION_PROPERTY_NAME, position);
    }
    public boolean isMarried() {
        return married;
    }
    public void setMarried(boolean married) {
        this.married = married;
        firePropertyChange(Employee.MARRIED_PROPERTY_NAME, married);
    }
    public Color getHairsColor() {
		return hairsColor;
	}
	public void setHairsColor(Color hairsColor) {
		this.hairsColor = hairsColor;
        firePropertyChange(Employee.HAIRS_COLOR_PROPERTY_NAME, hairsColor);		
	}

    @Override
    public String toString() {
        // Only name, age and salary appear. For example, Joe Black yields "CERNEmployee [name=Joe
        // Black, age=20, salary=5000.0]".
        StringBuffer sb = new StringBuffer();
        sb.append("CERNEmployee [name=");
        sb.append(name);
        sb.append(", age=");
        sb.append(age);
        sb.append(", salary=");
        sb.append(salary);
        sb.append("]");
        return sb.toString();
    }
    
	public void actionPerformed(String actionID) {
		// actionID is whatever string the caller passes; the dialog has no parent and blocks until
		// it is closed.
		JOptionPane.showMessageDialog(null, "Action [" + actionID + "] performed on node " + CERNEmployee.class.getSimpleName() + "[ " + getName() + " ]");
	}
}
