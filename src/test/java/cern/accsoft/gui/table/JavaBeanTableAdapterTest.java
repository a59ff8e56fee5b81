/*
 * Checks JavaBeanTableAdapter as a table model over beans. Columns map to property names by
 * position, values are read and written through getters and setters, and primitive properties
 * report their wrapper class. With an ArrayListModel as source, the table follows adds and
 * removes, bulk ones included, and fires INSERT and DELETE events. A sorted JTable follows models
 * replaced through setModel, and an unknown property makes the constructor fail.
 */
package cern.accsoft.gui.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cern.accsoft.gui.list.ArrayListModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

class JavaBeanTableAdapterTest {

    /**
     * The getter and setter pairs are what the adapter resolves for the "name" and "age" columns.
     */
    public static class Person {
        private String name;
        private int age;

        public Person(String name, int age) {
            this.name = name;
            this.age = age;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }
    }

    @Test
    void showsAndEditsBeanPropertiesAndFollowsTheListModel() {
        ArrayListModel<Person> people = new ArrayListModel<Person>(new Person[] { new Person("Ann", 30) });
        // Column headers come first, then property names, matched by position.
        JavaBeanTableAdapter adapter = new JavaBeanTableAdapter(Person.class, people, new String[] { "Name", "Age" },
                new String[] { "name", "age" });
        List<Integer> events = new ArrayList<Integer>();
        // Records each event's type so that the kinds and order of the events can be checked at
        // the end.
        adapter.addTableModelListener(e -> events.add(e.getType()));

        // The int property reports Integer as its column class.
        assertEquals(Integer.class, adapter.getColumnClass(1));
        assertEquals(30, adapter.getValueAt(0, 1));
        // setValueAt writes through setAge into the bean held by the list.
        adapter.setValueAt(31, 0, 1);
        assertEquals(31, people.get(0).getAge());

        people.add(new Person("Bob", 40));
        assertEquals(2, adapter.getRowCount());
        assertEquals("Bob", adapter.getValueAt(1, 0));
        people.remove(0);
        assertEquals("Bob", adapter.getValueAt(0, 0));
        // Exactly one INSERT and one DELETE arrive, so setValueAt fired no event to this listener.
        assertEquals(List.of(TableModelEvent.INSERT, TableModelEvent.DELETE), events);
    }

    /**
     * Pupil has only a getter, returning a char.
     */
    public static class Pupil {
        public char getGrade() {
            return 'B';
        }
    }

    @Test
    void showsACharProperty() {
        JavaBeanTableAdapter adapter = new JavaBeanTableAdapter(Pupil.class, new Object[] { new Pupil() },
                new String[] { "Grade" }, new String[] { "grade" });

        // The char comes back boxed and equals 'B'.
        assertEquals('B', adapter.getValueAt(0, 0));
    }

    @Test
    void rowsRemovedInBulkFromTheListLeaveTheTable() {
        ArrayListModel<Person> people = new ArrayListModel<Person>(
                new Person[] { new Person("Ann", 30), new Person("Bob", 40), new Person("Cid", 50) });
        JavaBeanTableAdapter adapter = new JavaBeanTableAdapter(Person.class, people, new String[] { "Name" },
                new String[] { "name" });
        List<Integer> deleted = new ArrayList<Integer>();
        adapter.addTableModelListener(e -> {
            if (e.getType() == TableModelEvent.DELETE) {
                deleted.add(e.getFirstRow());
                deleted.add(e.getLastRow());
            }
        });

        // removeIf drops Bob and Cid, at rows 1 and 2, in one call. The recorded pair [1, 2] shows
        // a single DELETE event spanning both rows.
        people.removeIf(p -> p.getAge() > 35);

        assertEquals(1, adapter.getRowCount());
        assertEquals(List.of(1, 2), deleted);
    }

    @Test
    void aSortedTableFollowsAReplacedModelOfAnotherSize() {
        JavaBeanTableAdapter adapter = new JavaBeanTableAdapter(Person.class,
                new Person[] { new Person("Ann", 30), new Person("Bob", 40), new Person("Cid", 50) },
                new String[] { "Name" }, new String[] { "name" });
        JTable table = new JTable(adapter);
        // The sorter keeps its own row count, so it must follow each model replacement: first from
        // 3 rows to 1, then to none.
        table.setAutoCreateRowSorter(true);

        adapter.setModel(new Person[] { new Person("Dan", 20) });
        assertEquals(1, table.getRowCount());
        assertEquals("Dan", table.getValueAt(0, 0));

        adapter.setModel(new Person[0]);
        assertEquals(0, table.getRowCount());
    }

    @Test
    void anUnknownPropertyIsRefused() {
        // Person has no "salary" property, so this constructor, which takes no data, refuses it.
        assertThrows(IllegalArgumentException.class, () -> new JavaBeanTableAdapter(Person.class,
                new String[] { "X" }, new String[] { "salary" }));
    }
}
