package com.ibm.autopd.extract.sharedelements;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*******************************************************************************
 * Shared element at backend. Backend view of a single analysis Profile.
 ******************************************************************************/
public class ProblemInfo_V2 {
  private static final String Copyright =
      "(C) COPYRIGHT Example Vendor Ltd., 2004, 2006. All Rights Reserved * Licensed Materials - Property of Example Vendor US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";

  // AnalysisProfile name
  String name;

  // AnalysisProfile descriptor
  String description;

  // The String name of the desired analysis Profile
  String analysisProfle;

  /**
   * Keyed by fileset name, so a later fileset with the same name replaces an earlier one.
   */
  HashMap filesets = new HashMap();

  /**
   * No Argument Constructor
   */
  public ProblemInfo_V2() {

  }

  /**
   * Per Profile Constructor
   * This constructor is used to build block by block the analysis profile object
   * one profile at a time, whereas the backend should only have 1 analysis Profile
   * @param elm
   */
  public ProblemInfo_V2(Element elm, String analysisProfile) {
    this();

    // Set before parsing, so it holds the requested name even when no profile element matches.
    analysisProfle = analysisProfile;

    // get maintained attributes
    this.setName(elm.getAttribute("name"));
    // DOM getAttribute gives an empty string for a missing attribute, so name and description are
    // never null after this constructor.
    this.setDescription(elm.getAttribute("description"));

    // sort through the list of available analysis profiles
    NodeList profileNodes = elm.getElementsByTagName("analysisProfile");
    if (profileNodes != null && profileNodes.getLength() > 0) {
      Element profileElm = null;
      for (int i = 0; i < profileNodes.getLength(); i++) {
        profileElm = (Element) profileNodes.item(i);
        // Names match ignoring case. Only the first matching profile is read, and the return stops
        // the search after it.
        if (analysisProfile.equalsIgnoreCase(profileElm.getAttribute("name"))) {
          NodeList fsNodes = profileElm.getElementsByTagName("fileset");
          if (fsNodes != null && fsNodes.getLength() > 0) {
            for (int j = 0; j < fsNodes.getLength(); j++) {
              Element fsElm = (Element) fsNodes.item(j);
              this.addFileset(new ExtractInfo_V2(fsElm));
            }
          }
          return;
        }
      }
    }
  }

  /**
   * @return HashMap <ExtractInfo_V2>
   */
  public HashMap getFilesets() {
    return filesets;
  }

  /**
   * @param <ExtractInfo_V2> ei
   */
  public void addFileset(ExtractInfo_V2 ei) {
    filesets.put(ei.getName(), ei);
  }

  /**
   * @return String
   */
  public String getName() {
    return name;
  }

  /**
   * @param string
   */
  public void setName(String string) {
    name = string;
  }

  /**
   * @param string
   */
  public void setDescription(String string) {
    description = string;
  }

  /**
   * @return String
   */
  public String getDescription() {
    return description;
  }

  /**
   * This is the String name of the referenced analysisProfile
   * @return String
   */
  public String getAnalysisProfle() {
    return analysisProfle;
  }

  /**
   * @param string
   */
  public void setAnalysisProfle(String string) {
    analysisProfle = string;
  }

  /**
   * @param map
   */
  public void setFilesets(HashMap map) {
    // The map is stored as given, and getFilesets returns this same map, so changes made through
    // either reference are shared.
    filesets = map;
  }

}
