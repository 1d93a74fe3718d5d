/*
 * Holds generator settings in one shared mutable static instance, with class-definition output on
 * by default.
 */
package com.ibm.designer.domino.automation;

public class GeneratorOptions {
    
    public static GeneratorOptions instance = new GeneratorOptions();

    
    public boolean generateClassDefinition = true;
    public String className = "MyRFTObject";
    public String inheritedClass = "AbstractDDEAppObject";
    
}
