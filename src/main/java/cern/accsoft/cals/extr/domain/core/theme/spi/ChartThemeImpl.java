/*
 * Holds one chart theme: an id, a name, a description, and background and legend colours built
 * from RGB integers that the nested Builder collects. It also holds nine separate per-style lists
 * (stroke colour and width, two dash lengths, two dash spaces, and marker size, type and colour),
 * which start empty. Callers grow each list with its add method and then read or replace entries
 * by index. A get or set at an index fails with IndexOutOfBoundsException until add has extended
 * that particular list far enough, because the lists grow independently.
 */
package cern.accsoft.cals.extr.domain.core.theme.spi;

import cern.accsoft.cals.extr.domain.core.theme.ChartTheme;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>Implementation of the ChartTheme interface. Defines the style and look 
 * of the data on charts and the background
 * colours and legend for the chart.</p>
 * 
 */
public class ChartThemeImpl implements ChartTheme,Serializable {

	private static final long serialVersionUID = -8576006414339421103L;

private int themeId;
 
 private String name;
 
 private String description;
 
 private Color background;
 
 private Color legend;

 private ArrayList<Color> styleStrokeColor ;
 
 private ArrayList<Float> styleStrokeWidth;
 
 private ArrayList<Float> dashLength1;
 
 private ArrayList<Float> dashLength2;
 
 private ArrayList<Float> dashSpace1;
 
 private ArrayList<Float> dashSpace2;
 
 private ArrayList<Integer> markerSize;
 
 private ArrayList<String> markerType;
 
 private ArrayList<Color> markerColor;
 
 
 
 public ChartThemeImpl(Builder builder) {
	 
	 
		
		this.themeId= builder.themeId;
		this.name=builder.name;
		this.description=builder.description;
		// Components left unset on the Builder default to 0, giving black; any component outside 0
		// to 255, such as bgr(300), makes this Color constructor throw IllegalArgumentException,
		// so build() fails.
		this.background=new Color(builder.bgr,builder.bgg,builder.bgb);
		this.legend=new Color(builder.legendr,builder.legendg,builder.legendb);
		// Each build gets its own fresh empty lists, so two themes from one Builder never share
		// style entries.
		this.styleStrokeColor = new ArrayList<Color>();
		this.styleStrokeWidth = new ArrayList<Float>();
		this.dashLength1 = new ArrayList<Float>();
		this.dashSpace1 = new ArrayList<Float>();
		this.dashLength2 = new ArrayList<Float>();
		this.dashSpace2 = new ArrayList<Float>();
		this.markerSize = new ArrayList<Integer>();
		this.markerColor = new ArrayList<Color>();
		this.markerType = new ArrayList<String>();
		
	
	}


	@Override
	public int getThemeId() {
		return this.themeId;
	}

	@Override
	public String getName() {
		return this.name;
	}
	
	@Override
	public String getDescription() {
		return this.description;
	}	

	@Override
	public Color getBackgroundColor() {
		return this.background;
	}

	@Override
	public Color getLegendColor() {
		return this.legend;
	}	

	
	
	
	@Override
	public void setDescription(String description) {
		this.description=description;
		
	}


	@Override
	public void setBackgroundColor(Color color) {

		// Any Color is stored, including null; toString then prints "null" for it.
		this.background=color;
	}


	@Override
	public void setLegendColor(Color color) {

		this.legend=color;		
	}


	@Override
	public Color getStyleStrokeColor(int id) {
	
		// Indexes only the stroke-colour list; index 2 works only after three addStyleStrokeColor
		// calls, whatever the other lists hold.
		return this.styleStrokeColor.get(id);
	}


	@Override
	public void setStyleStrokeColor(int id,Color styleStrokeColor) {
		this.styleStrokeColor.set(id,styleStrokeColor);
	}


	@Override
	public float getStyleStrokeWidth(int id) {
	
		// Unboxing cannot hit null here, because this list is filled only through add and set
		// methods that take a primitive float.
		return styleStrokeWidth.get(id);
	}


	@Override
	public void setStyleStrokeWidth(int id, float styleStrokeWidth) {
		
		this.styleStrokeWidth.set(id, styleStrokeWidth);
	}


	@Override
	public float getDashLength1(int id) {
		return this.dashLength1.get(id);
	}


	@Override
	public void setDashLength1(int id,float dashLength1) {
		this.dashLength1.set(id, dashLength1);
	}


	@Override
	public float getDashLength2(int id) {
		return this.dashLength2.get(id);
	}


	@Override
	public void setDashLength2(int id,float dashLength2) {
		this.dashLength2.set(id, dashLength2);

	}


	@Override
	public float getDashSpace1(int id) {
		return this.dashSpace1.get(id);
	}


	@Override
	public void setDashSpace1(int id,float dashSpace1) {
		this.dashSpace1.set(id, dashSpace1);
	}


	@Override
	public float getDashSpace2(int id) {
		return this.dashSpace2.get(id);
	}


	@Override
	public void setDashSpace2(int id,float dashSpace2) {
		this.dashSpace2.set(id, dashSpace2);			
	}


	@Override
	public int getMarkerSize(int id) {
		return markerSize.get(id);
	}


	@Override
	public void setMarkerSize(int id, int size) {
		// Replaces an existing slot only; setMarkerSize(0, 5) on a theme with no addMarkerSize
		// call throws instead of creating the entry.
		this.markerSize.set(id, size);
	}


	@Override
	public String getMarkerType(int id) {
		return markerType.get(id);
	}


	@Override
	public void setMarkerType(int id, String type) {
		this.markerType.set(id, type);
	}


	@Override
	public Color getMarkerColor(int id) {
		return markerColor.get(id);
	}


	@Override
	public void setMarkerColor(int id, Color color) {	
		this.markerColor.set(id, color);
	}
	
	
	/**
	 * @param tempStyleStrokeColor the styleStrokeColor to add
	 */
	@Override
	public void addStyleStrokeColor(Color tempStyleStrokeColor) {
		// Appends at the end, so the new entry's index is the list size before the call.
		this.styleStrokeColor.add(tempStyleStrokeColor);		
	}
	
	/**
	 * @param tempStyleStrokeWidth the styleStrokeWidth to add
	 */
	@Override
	public void addStyleStrokeWidth(float tempStyleStrokeWidth) {
		this.styleStrokeWidth.add(tempStyleStrokeWidth);
	}
	
	/**
	 * @param tempDashLength1 the dashLength1 to add
	 */
	@Override
	public void addDashLength1(float tempDashLength1) {
		this.dashLength1.add(tempDashLength1);		
	}

	
	/**
	 * @param tempDashLength2 the dashLength2 to add
	 */
	@Override
	public void addDashLength2(float tempDashLength2) {
		this.dashLength2.add(tempDashLength2);		
	}

	
	/**
	 * @param tempDashSpace1 the dashSpace1 to add
	 */
	@Override
	public void addDashSpace1(float tempDashSpace1) {
		this.dashSpace1.add(tempDashSpace1);		
	}

	
	/**
	 * @param tempDashSpace2 the dashSpace2 to add
	 */
	@Override
	public void addDashSpace2(float tempDashSpace2) {
		this.dashSpace2.add(tempDashSpace2);		
	}

	
	/**
	 * @param tempMarkerSize the markerSize to add
	 */
	@Override
	public void addMarkerSize(int tempMarkerSize) {
		this.markerSize.add(tempMarkerSize);		
	}

	
	/**
	 * @param markerType the markerType to add
	 */
	@Override
	public void addMarkerType(String markerType) {
		this.markerType.add(markerType);		
	}

	
	/**
	 * @param markerColor the markerColor to add
	 */
	@Override
	public void addMarkerColor(Color markerColor) {
		this.markerColor.add(markerColor);		
	}




	@Override
	public String toString() {

		// Only the marker type and marker colour lists appear in the text; stroke, dash and marker
		// size values are left out. The lists print in ArrayList form, for example [circle,
		// square].
		return themeId + " : "+ name + " - " + description + " - BGColor : "+this.background + " - LegendColor : "+ this.legend+
			  " MarkerType1 :" + markerType+ "markerColor : "+ markerColor ;
	}		
	

		
		/**
		 * Collects the scalar theme fields before building. The style lists are never set here, so
		 * every built theme starts with no styles and needs add calls.
		 */
		public static class Builder {
			
			/**
			 * The no-argument constructor leaves the id at 0; name and description stay null
			 * unless set.
			 */
			private int themeId = 0;
			private String name;
			private String description;
			private int bgr;
			private int bgg;
			private int bgb;
			private int legendr;
			private int legendg;
			private int legendb;


			public Builder(int themeId) {
				this.themeId = themeId;
			}
			
			public Builder() {

			}

			public Builder name(String val) {
				this.name = val;
				return this;
			}
			
			public Builder description(String val) {
				this.description = val;
				return this;
			}

			public Builder bgr(int val) {
				this.bgr = val;
				return this;
			}
			
			public Builder bgg(int val) {
				this.bgg = val;
				return this;
			}
			
			public Builder bgb(int val) {
				this.bgb = val;
				return this;
			}
			
			public Builder legendr(int val) {
				this.legendr = val;
				return this;
			}
			
			public Builder legendg(int val) {
				this.legendg = val;
				return this;
			}
			
			public Builder legendb(int val) {
				this.legendb = val;
				return this;
			}
			

			/**
			 * May be called repeatedly, and each call yields a new independent theme from the
			 * current builder values.
			 */
			public ChartThemeImpl build() {
				return new ChartThemeImpl(this);
			}
		}

		@Override
		public void setName(String name) {
			this.name=name;
			
		}


		@Override
		public void setId(int themeid) {
			// ChartThemeSetImpl looks up ids from the live value, so changing the id of a theme
			// already in a set changes which id finds it.
			this.themeId = themeid;			
		}




		@Override
		public int size() {
			// Counts only stroke colours; the other eight lists may have different lengths, so
			// this size does not bound valid indexes for them.
			return styleStrokeColor.size();
		}




}
