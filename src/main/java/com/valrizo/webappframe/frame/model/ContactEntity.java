/*
 * Plain holder for one contact: a name, a phone number and a select flag.
 */
package com.valrizo.webappframe.frame.model;

public class ContactEntity {
    public String name;
    public String phone;
    public boolean select;
}
