/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package torbetro.yongsheng.com;

public class DataBindingTriggerClass {
}
