package cern.lsa.app.selection.spi.context.util;

import cern.accsoft.commons.domain.Accelerator;
import cern.lsa.app.selection.TimingInfoProvider;
import cern.lsa.app.selection.TimingInfoProviderFactory;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.StandAloneContext;

import java.util.Comparator;
import java.util.Set;

/**
 * Orders and sorts Stand alone Contexts. Sorts first the resident timing like,
 * of them second alphabetically, then second resident non timing like non
 * resident third.
 */
public class StandAloneContextComparator implements Comparator<StandAloneContext> {
  private Set<String> timingActiveUsers = null;
  private Accelerator accelerator = null;

  /**
   * Without an accelerator, active contexts are just compared by name.
   */
  public StandAloneContextComparator() {

  }

  /**
   * The accelerator property is needed, otherwise no sorting is done on timing
   * like users
   */
  public StandAloneContextComparator(Accelerator accelerator){
    this.accelerator = accelerator;
  }


  
  public int compare(StandAloneContext context1, StandAloneContext context2) {

    // Active-state checks run only when both contexts are resident. If only one is active, the
    // active one sorts first. If neither is active, the comparison falls through to name order.
    if(context1.isResident() && context2.isResident()){
      TimingInfoProvider timingInfo = TimingInfoProviderFactory
      .getTimingInfoProvider();
      boolean context1Active = timingInfo.isActive(context1);
      boolean context2Active = timingInfo.isActive(context2);
      
      // The active users are refreshed on every comparison of two resident contexts. Without an
      // accelerator the field stays null, so compareActive falls back to name order.
      if(accelerator != null){
        timingActiveUsers = timingInfo.getActiveUsers(accelerator.getName());
      }

      if(context1Active && context2Active){
        return compareActive(context1, context2);
      }else if (context1Active && ! context2Active){
        return -1;
      }else if (!context1Active && context2Active){
        return 1;
      }
    }
    if(context1.isResident() && !context2.isResident()){
      return -1;
    }
    if(!context1.isResident() && context2.isResident()){
      return 1;
    }
    return context1.getName().compareTo(context2.getName());
  }

  /**
   * Returns the text after the last dot, for example "SCT.LHC.USER" gives "USER". Input with no
   * dot, or with a trailing dot, is returned unchanged.
   */
  private String getTimingLikeUserName(String s){
    //gets the lowest part of things like 'SCT.LHC.USER'
    int i = s.lastIndexOf(".");
    if(i!=-1 && i<s.length()-1){
      return s.substring(i+1,s.length());
    }else{
      return s;
    }
  }
  
  /**
   * both sacs are active, they might not be accelerator specific! Sorting will be accelerator agnostic
   * you might need to alter this method when offering a selection in an app or selections will appear at unexpected places
   */
  private int compareActive(StandAloneContext sac1, StandAloneContext sac2) {
    // The found flags are never reset between timing users. After one context matches, it keeps
    // counting as found for the later users.
    boolean sac1Found = false;
    boolean sac2Found = false;

    // Name order is the default result, used when neither context, or both, match a timing user.
    int result = sac1.getName().compareTo(sac2.getName());
    if (timingActiveUsers != null) {
      for(String timingUser : timingActiveUsers){
        for (String s : Contexts.getUsers(sac1)) {
          String sac1U = getTimingLikeUserName(s);
          if(sac1U.equals(timingUser)){
            sac1Found=true;
            break;
          }
        }
        for(String s : Contexts.getUsers(sac2)) {
          String sac2U = getTimingLikeUserName(s);
          if(sac2U.equals(timingUser)){
            sac2Found=true;
            break;
          }
        }
        // The first timing user, in set iteration order, that matches only one of the two contexts
        // decides the order.
        if(sac1Found && !sac2Found){
          result = -1;
          return result;
        }else if(!sac1Found && sac2Found){
          result = 1;
          return result;
        }
      }
    }
    return result;
  }

  public Accelerator getAccelerator() {
    return accelerator;
  }

  public void setAccelerator(Accelerator accelerator) {
    this.accelerator = accelerator;
  }
  
  
}
