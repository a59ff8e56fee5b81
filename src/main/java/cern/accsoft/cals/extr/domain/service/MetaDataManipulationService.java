/*
 * Declares a remote business service that writes metadata: variable lists and their members, a
 * user's selected variables, chart themes, and user profiles and preferences along with their
 * logging.
 */
package cern.accsoft.cals.extr.domain.service;

import cern.accsoft.cals.extr.domain.core.metadata.VariableList;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.theme.ChartTheme;
import cern.accsoft.cals.extr.domain.core.userProfile.UserProfile;
import cern.accsoft.commons.remoting.BusinessService;

/**
 * User, Variable List definitions.
 */
public interface MetaDataManipulationService extends BusinessService {
    
    /**
     * Takes the list first and the variables second, while insertVariableListVariables and
     * replaceVariableListVariables take them in the opposite order, so check the argument order
     * when switching between them.
     */
    int          createVariableList(VariableList varList, VariableSet variables);
    
    int          deleteVariableListVariables(VariableList varList);
    
    void         deleteVariableList(VariableList varList);
    
    int          insertVariableListVariables(VariableSet variables, VariableList varList);
    
    int          replaceVariableListVariables(VariableSet variables, VariableList varList);
    
    /**
     * Besides the list to update, takes a new name, comments, a submitter, a save flag and
     * separate day, month, year and time string arrays.
     */
    VariableList updateVariableList(VariableList identifiedList, String name,
            String comments, String submittedBy, boolean save, String[] day,
            String[] month, String[] year, String[] time);
    
    void         deleteUserSelectedVariables(String userName);
    
    void         insertUserSelectedVariables(VariableSet variables, String userName);
    
    int          insertChartTheme(String userName, ChartTheme theme);
    
    void         updateChartTheme(String userName, ChartTheme theme);

    void         logUserProfile( String userName, String profileName, String username2, String variables);
    
    void         logUserPreferences( String userName);
    
    int          updateUserProfile (UserProfile userProfile);
    
    int          updateUserPreferences (UserProfile userProfile);
}
