/*
 * A static factory for fixed demo data: arrays of CERNEmployee, each with its own node actions,
 * arrays of ONZEmployee, and NodeFactory nodes wrapping the ONZ set. Every call builds new
 * instances.
 */
package cern.accsoft.gui.demo;

import cern.accsoft.gui.node.Node;
import cern.accsoft.gui.node.NodeFactory;

import java.awt.Color;

/**
 * 
 * Simple factory for the demo application.
 *
 */
public class EmployeeUtils {
    /**
     * The private constructor keeps this class static-only.
     */
    private EmployeeUtils() {
    }
    
    public static Employee[] createEmployees() {
    	// The returned array's runtime type is CERNEmployee[], so storing an ONZEmployee into it
    	// throws ArrayStoreException.
    	return createCERNEmployees();
    }
    
    public static CERNEmployee[] createCERNEmployees() {
		return new CERNEmployee[] {
				new CERNEmployee("John Smith", 10, 1000, Employee.PROGRAMMER, false, Color.black, new String[] {"copy", "cut"}, "copy"),
				new CERNEmployee("James Bond", 15, 2000, Employee.MANAGER, false, Color.yellow, new String[] {"paste"}, "paste"),
				new CERNEmployee("Joe Black", 20, 5000, Employee.DIRECTOR_GENERAL, true, Color.blue, new String[] {"copy", "paste", "delete"}, "delete"),
			};
    }
    
    public static ONZEmployee[] createONZEmployees() {
        return new ONZEmployee[] {
            new ONZEmployee("Joe Smith", 10, 1000, Employee.PROGRAMMER, false, Color.black),
            new ONZEmployee("James Bond", 15, 2000, Employee.MANAGER, false, Color.yellow),
            new ONZEmployee("Jan Kowalski", 20, 5000, Employee.DIRECTOR_GENERAL, true, Color.blue),
            new ONZEmployee("Joe Black", 25, 3000, Employee.MANAGER, true, Color.red),
        };
    }
    
    public static Node[] createONZEmployeesNodes() {
        ONZEmployee[] emp = EmployeeUtils.createONZEmployees();
        
        // The size 4 and the four indices below mirror the four entries of createONZEmployees. An
        // added employee there would be silently left out unless this array and the calls below
        // grow with it.
        Node[] nodes = new Node[4];
        // All four nodes receive the same actions array instance.
        String actions[] = new String[] {"delete", "copy", "paste", "promote", "degrade"};
        String defaultAction = "copy"; 
        nodes[0] = createNode(emp[0], actions, defaultAction);
        nodes[1] = createNode(emp[1], actions, defaultAction);
        nodes[2] = createNode(emp[2], actions, defaultAction);
        nodes[3] = createNode(emp[3], actions, defaultAction);
        return nodes;
    }
    
	private static Node createNode(Employee emp, String actions[], String defaultAction) {
		// The employee's name is passed for both label arguments of NodeFactory.createNode.
		return NodeFactory.createNode(emp, emp.getName(), emp.getName(), actions, defaultAction);
	}
}
