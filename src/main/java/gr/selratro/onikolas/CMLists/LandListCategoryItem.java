/*
 * Holds two categories side by side for one row: parseCMCategory copies the id, title and short
 * description of the first into the plain fields and those of the second into the fields ending in
 * 2.
 */
package gr.selratro.onikolas.CMLists;

import gr.selratro.onikolas.CMSQLite.CMCategory;

public class LandListCategoryItem {

    public int id;
    public String title;
    public String description;

    public int id2;
    public String title2;
    public String description2;

    public LandListCategoryItem(){
    }

    public LandListCategoryItem(int _id, String _title, String _description){
        id = _id;
        title = _title;
        description = _description;
    }

    public void parseCMCategory(CMCategory cCat, CMCategory cCat2){
        id = cCat.id;
        title = cCat.title;
        description = cCat.short_description;

        if(cCat2 != null){
            id2 = cCat2.id;
            title2 = cCat2.title;
            description2 = cCat2.short_description;
        }else{
            // An id2 of -1 marks a row with no second category; title2 and description2 keep
            // whatever they held before.
            id2 = -1;
        }
    }
}
