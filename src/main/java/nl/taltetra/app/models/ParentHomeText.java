/*
 * Two title and description pairs kept in public fields with no accessors.
 */
package nl.taltetra.app.models;

public class ParentHomeText {

    public String title1, description1, title2, description2;

}
