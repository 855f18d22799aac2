package com.syvetor.store.wooteamkalaco.model;

/**
 * Plain holder with no JSON mapping; fields are package-private, so classes in this package can
 * bypass the setters.
 */
public class FilterItem {
  int id;
  String name;
  String filterPic;

  public FilterItem(int id, String name, String fitlerPic) {
    this.id = id;
    this.name = name;
    this.filterPic = fitlerPic;
  }

  /**
   * Falls back to a fixed remote icon URL when no picture is given, so getFilterPic() is non-null
   * after this constructor.
   */
  public FilterItem(int id, String name) {
    this.id = id;
    this.name = name;
    this.filterPic = "http://icons.iconarchive.com/icons/iconsmind/outline/256/Filter-2-icon.png";
  }

  /**
   * Gets id
   *
   * @return value of id
   */
  public int getId() {
    return id;
  }

  /**
   * Sets new id
   *
   * @param id New value of id
   */
  public void setId(int id) {
    this.id = id;
  }

  /**
   * Gets name
   *
   * @return value of name
   */
  public String getName() {
    return name;
  }

  /**
   * Sets new name
   *
   * @param name New value of name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Gets filterPic
   *
   * @return value of filterPic
   */
  public String getFilterPic() {
    return filterPic;
  }

  /**
   * Sets new filterPic
   *
   * @param filterPic New value of filterPic
   */
  public void setFilterPic(String filterPic) {
    this.filterPic = filterPic;
  }
}
