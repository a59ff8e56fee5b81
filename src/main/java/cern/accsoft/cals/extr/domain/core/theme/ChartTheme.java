package cern.accsoft.cals.extr.domain.core.theme;

import java.awt.Color;

/**
 * <p>Interface of a chart theme. Defines the style and look 
 * of the data on charts and the background
 * colours and legend for the chart.</p>
 * 
 */
public interface ChartTheme {


	/**
	 * Getter for theme id.
	 * @return The id of the chartTheme
	 */
	public int getThemeId();

	/**
	 * Getter for name property.
	 * 
	 * @return The name property
	 */
	public String getName();
	
	/**
	 * Getter for description  property.
	 * 
	 * @return The description property
	 */
	public String getDescription();
	
	/**
	 * Setter for id property.
	 * 
	 * @param themeid
	 */
	public void setId(int themeid);
	
	/**
	 * Setter for named property.
	 * 
	 * @param name
	 */
	public void setName(String name);
	
	/**
	 * Setter for description property.
	 * 
	 * @param description
	 */
	public void setDescription(String description);

	/**
	 * Getter for background colour property.
	 * 
	 * @return The backGroundColor property
	 */
	public Color getBackgroundColor();
	
	/**
	 * Getter for legend color property.
	 * 
	 * @return The legendColor property
	 */
	public Color getLegendColor();
	
	/**
	 * Setter for backgroundColor property.
	 * 
	 * @param color
	 */
	public void setBackgroundColor(Color color);
	
	/**
	 * Setter for legend property.
	 * 
	 * @param color
	 */
	public void setLegendColor(Color color);
	
	/**
	 * Getter for style stroke color property.
	 * 
	 * @param id
	 * @return styleStrokeColor property
	 */
	public Color getStyleStrokeColor(int id);

	/**
	 * Setter for style stroke color property.
	 * 
	 * @param id
	 * @param stroke
	 */
	public void setStyleStrokeColor(int id,Color stroke);
	
	/**
	 * Adds a style stroke color.
	 * 
	 * @param stroke
	 */
	public void addStyleStrokeColor(Color stroke);
	
	/**
	 * Getter for style stroke width property.
	 * 
	 * @param id
	 * @return styleStrokeWidth property
	 */
	public float getStyleStrokeWidth(int id);
	
	/**
	 * Setter for style stroke width property.
	 * 
	 * @param id
	 * @param strokeWidth
	 */
	public void setStyleStrokeWidth(int id,float strokeWidth);
	
	/**
	 * Adds a style stroke width.
	 * 
	 * @param  strokeWidth
	 */	
	public void addStyleStrokeWidth(float strokeWidth);
	
	/**
	 * Getter for dash1 length property.
	 * 
	 * @param id
	 * @return dash1Length property
	 */	
	public float getDashLength1(int id);
	
	/**
	 * Setter for dash1 length property.
	 * 
	 * @param id
	 * @param dash1Length
	 */	
	public void setDashLength1(int id,float dash1Length);
	
	/**
	 * Adds a dash1 length.
	 * 
	 * @param dash1Length
	 */	
	public void addDashLength1(float dash1Length);
	
	/**
	 * Getter for dash2 length property.
	 * 
	 * @param id
	 * @return dash2Length property
	 */	
	public float getDashLength2(int id);
	
	/**
	 * Setter for dash2 length property.
	 * 
	 * @param id
	 * @param tempDash2Length
	 */	
	public void setDashLength2(int id,float tempDash2Length);
	
	/**
	 * Adds a dash2 length.
	 * 
	 * @param dash2Length
	 */	
	public void addDashLength2(float dash2Length);
	
	/**
	 * Getter for dash space1 property.
	 * 
	 * @param id
	 * @return dashSpace1 property
	 */	
	public float getDashSpace1(int id);
	
	/**
	 * Setter for dash space1 property.
	 * 
	 * @param id
	 * @param dashSpace1
	 */	
	public void setDashSpace1(int id,float dashSpace1);
	
	/**
	 * Adds a dash space1.
	 * 
	 * @param dashSpace1
	 */	
	public void addDashSpace1(float dashSpace1);
	
	/**
	 * Getter for dash space2 property.
	 * 
	 * @param id
	 * @return dashSpace2 property
	 */	
	public float getDashSpace2(int id);
	
	/**
	 * Setter for dash space2 property.
	 * 
	 * @param id
	 * @param dashSpace2
	 */	
	public void setDashSpace2(int id,float dashSpace2);
	
	/**
	 * Adds a dash space2.
	 * 
	 * @param dashSpace2
	 */	
	public void addDashSpace2(float dashSpace2);
	
	/**
	 * Getter for marker size property.
	 * 
	 * @param id
	 * @return markerSize property
	 */	
	public int getMarkerSize(int id);
	
	/**
	 * Setter for marker size property.
	 * 
	 * @param id
	 * @param size
	 */	
	public void setMarkerSize(int id, int size);
	
	/**
	 * Adds a marker size.
	 * 
	 * @param tempMarkerSize
	 */	
	public void addMarkerSize(int tempMarkerSize);
	
	/**
	 * Getter for marker type property.
	 * 
	 * @param id
	 * @return markerType property
	 */	
	public String getMarkerType(int id);
	
	/**
	 * Setter for marker type property.
	 * 
	 * @param id
	 * @param markerType
	 */	
	public void setMarkerType(int id, String markerType);
	
	/**
	 * Adds a marker type.
	 * 
	 * @param markerType
	 */	
	public void addMarkerType(String markerType);
	
	/**
	 * Getter for marker colors property.
	 * 
	 * @param id
	 * @return markerColor property
	 */	
	public Color getMarkerColor(int id);
	
	/**
	 * Setter for marker color property.
	 * 
	 * @param id
	 * @param markerColor
	 */	
	public void setMarkerColor(int id, Color markerColor);
	
	/**
	 * Adds a marker color.
	 * 
	 * @param markerColor
	 */	
	public void addMarkerColor(Color markerColor);
	
	/**
     * Current chart theme as readable string.
     * @return readable string
     */
    public String toString();

    /**
     * Returns the size of the style object, which is the number of stroke color attributes.
     * 
     * @return The size of the themes style
     */
	public int size();


}
