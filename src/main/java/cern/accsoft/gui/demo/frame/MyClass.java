/*
 * Logs at info level when constructed and a warning on each call to test().
 */
package cern.accsoft.gui.demo.frame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyClass {
    private static final Logger LOGGER = LoggerFactory.getLogger(MyClass.class);

    public MyClass(){
        LOGGER.info("new MyClass...");
    }

    public void test(){
        LOGGER.warn("test method....");
    }
}
