/*
 * Holds a named group and its list of child files as a plain mutable bean with getters and
 * setters.
 */
package ua.welviro.shukach.objs;

import java.util.ArrayList;

public class FileGroup {

	// Group name
	private String group;
	
	// Child
    private ArrayList<ChildFile> children;
 
    /**
     * Leaves both fields null, so getChildren returns null until setChildren is called.
     */
    public FileGroup(){}
 
 
    public String getGroupName(){
        return this.group;
    }
 
    public void setGroupName(String name){
        this.group = name;
    }
 
    public ArrayList<ChildFile> getChildren(){
        return this.children;
    }
 
    public void setChildren(ArrayList<ChildFile> children){
        this.children = children;
    }
   
}
