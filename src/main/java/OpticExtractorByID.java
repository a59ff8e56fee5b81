/*
 * Looks up an optic by numeric ID through the LSA optic service and lists its strength files: the
 * base file first, then each override file, leaving out names containing reset-bump or
 * match-chroma; an empty override string raises NoSuchFieldException.
 */
import cern.lsa.client.OpticService;
import cern.lsa.client.ServiceLocator;
import cern.lsa.domain.optics.Optic;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class OpticExtractorByID
{
	
	public OpticExtractorByID() {

	}
	
	protected List<String> getStrFiles(int optID) throws NoSuchFieldException{
	    OpticService opticService = ServiceLocator.getService(OpticService.class);
        
            Optic optic = opticService.findOpticById(optID);
            String strString = optic.getOverrideStrengthFile();
		
		List<String> strList = new ArrayList<>();
		strList.add(optic.getBaseStrengthFile());  //Get the base files, then follow up with the other folder
		
		System.out.println(optic.getBaseStrengthFile()+" & "+optic.getOverrideStrengthFile());

		if(strString.isEmpty()) {
			throw new NoSuchFieldException("No .str files found");
		}
		
		// The delimiters are the characters space and ampersand, not the whole sequence, so "a.str
		// & b.str" gives a.str and b.str.
		StringTokenizer st = new StringTokenizer(strString,  " & ");
		String strFile;
		while(st.hasMoreTokens()){
			strFile = st.nextToken();
			if(!(strFile.contains("reset-bump") || strFile.contains("match-chroma"))) { //these files are skipped
				strList.add(strFile);
			}
		}
		System.out.println(strList);
		return strList;
	}
}
