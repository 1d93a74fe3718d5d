package com.ibm.designer.domino.lscript.editor.textManager;

/**
  Describes a section: its contents, its type and its name.
*/
public class SectionInfo
{
	/*
		Section Type - See Constants Class
	*/
	private Constants.SectionType sectionType;
		
	/*
		Contents of this section
	*/
	private String contents;

  /*
    Name of this section
  */
  private String sectionName;
  
  /**
   * Holds the three values exactly as given. Nothing checks for null, and no setters exist, so an
   * instance never changes after construction.
   */
  public SectionInfo( String contents
                    , Constants.SectionType sectionType
                    , String sectionName )
  {
    this.contents = contents;
    this.sectionType = sectionType;
    this.sectionName = sectionName;
  }
  
  public Constants.SectionType getSectionType(){ return sectionType; }
  
  public String getContents(){ return contents; }
  
  public String getSectionName(){ return sectionName; }
  

}
