// Stand-in for MaterialScrollBar's com.turingtechnologies.materialscrollbar.INameableAdapter:
// an adapter that names the section letter of each row.
package com.turingtechnologies.materialscrollbar;

public interface INameableAdapter {

    Character getCharacterForElement(int element);
}
