/*
 * Builds a ColorStateList from two hex color strings given without '#': a normal text color and an
 * "over" color for active states. The state argument picks the states that use the over color:
 * "toggle" uses checked, "menuButton" uses pressed, selected or both, and null uses pressed or
 * selected. Each list ends with an empty row that falls back to the normal color.
 */
package nl.rentara.mip.android;

import android.content.res.ColorStateList;
import android.graphics.Color;

public class Customizations {
	
	private ColorStateList csl;
	
	public Customizations(String colorFontString, String colorFontOverString, String state){
		
		// Line breaks are stripped before parsing, so "FF0000\n" becomes "#FF0000"; both strings
		// must be non-null.
		colorFontString = colorFontString.replace("\n", "");
		colorFontOverString = colorFontOverString.replace("\n", "");
		
		// A state other than toggle or menuButton matches neither branch and leaves csl null, so
		// getColorList then returns null.
		if(state != null){
			if(state.equalsIgnoreCase("toggle")){
				csl = new ColorStateList( new int[][]{
			             new int[]{android.R.attr.state_checked},
			             new int[]{}
			         },
			         new int[] {
			             Color.parseColor("#"+colorFontOverString),
			             Color.parseColor("#"+colorFontString)
			        });
			}
			else if(state.equalsIgnoreCase("menuButton")){
				// Rows are matched top down and the first match wins, so the empty row must stay
				// last as the default.
				csl = new ColorStateList( new int[][]{
			             new int[]{android.R.attr.state_pressed},
			             new int[]{android.R.attr.state_selected},
			             new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
			             new int[]{}
			         },
			         new int[] {
			             Color.parseColor("#"+colorFontOverString),
			             Color.parseColor("#"+colorFontOverString),
			             Color.parseColor("#"+colorFontOverString),
			             Color.parseColor("#"+colorFontString)
			        });
			}
		}
		else{
			csl = new ColorStateList( new int[][]{
		             new int[]{android.R.attr.state_pressed},
		             new int[]{android.R.attr.state_selected},
		             new int[]{}
		         },
		         new int[] {
		             Color.parseColor("#"+colorFontOverString),
		             Color.parseColor("#"+colorFontOverString),
		             Color.parseColor("#"+colorFontString)
		        });
		}
	}
	
	public ColorStateList getColorList(){
		return this.csl;
	}

}
