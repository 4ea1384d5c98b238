/*
 * Static utilities shared by the screens: mapping a stored map-type number to a GoogleMap
 * constant, formatting timestamps, reverse-geocoding a measurement to a town name, grouping storms
 * for an expandable list, and picking a map zoom from a distance. None of the methods hold state,
 * and only sortData calls another of them, using convertDate for its month keys.
 */
package com.talvarix.thunderbuddy;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.format.DateFormat;

import com.google.android.gms.maps.GoogleMap;
import com.talvarix.thunderbuddy.models.Measurement;
import com.talvarix.thunderbuddy.models.SortOption;
import com.talvarix.thunderbuddy.models.Storm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class Helper
{
	public static final int getGoogleMapTypeById(int type)
	{
		int googleMapsType = GoogleMap.MAP_TYPE_NORMAL;

		// 1 gives hybrid, 2 satellite and 3 terrain; any other number, such as 0 or 9, gives the
		// normal map.
		switch (type)
		{
			case 1:
				googleMapsType = GoogleMap.MAP_TYPE_HYBRID;
				break;
			case 2:
				googleMapsType = GoogleMap.MAP_TYPE_SATELLITE;
				break;
			case 3:
				googleMapsType = GoogleMap.MAP_TYPE_TERRAIN;
				break;
			default:
				break;
		}

		return googleMapsType;
	}

	public static final String convertDate(long dateInMilliseconds, String dateFormat)
	{
		return DateFormat.format(dateFormat, dateInMilliseconds).toString();
	}

	public static final String getTownNameFromLatLong(final Context context, final Measurement measurement)
	{
		final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		List<Address> addresses = null;

		try
		{
			// Only one result is asked for. An IOException leaves addresses null, so the method
			// returns null.
			addresses = geocoder.getFromLocation(measurement.getLatitude(), measurement.getLongitude(), 1);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (addresses != null && addresses.size() > 0)
		{
			// The first address's locality can itself be null.
			return addresses.get(0).getLocality();
		}

		return null;
	}
	
	public static Map<String, List<Storm>> sortData(List<Storm> rawStorms, SortOption sortOption, 
			String unknownLocation)
	{
		Map<String, List<Storm>> expandableListDetail;
		// TreeMap keeps location groups in alphabetical key order. LinkedHashMap keeps month
		// groups in insertion order, which after the sort below is newest month first.
		if(sortOption == SortOption.LOCATION)
			expandableListDetail = new TreeMap<String, List<Storm>>();
		else
			expandableListDetail = new LinkedHashMap<String, List<Storm>>();
		
		// Sort everything from recent to old (this order will be default) 
		Collections.sort(rawStorms, new Comparator<Storm>() {
		    public int compare(Storm s1, Storm s2) {
		        // Reversed arguments sort by time descending; this reorders the caller's list in
		        // place, and each group's storms stay newest first.
		        return Long.compare(s2.getTime(), s1.getTime());
		    }
		});
		
		// Only MONTH and LOCATION fill the map; any other option returns it empty.
		switch(sortOption)
		{
		case MONTH:
			for(Storm storm : rawStorms)
			{
				// The key is the full month name plus the four-digit year, so the same month in
				// different years forms separate groups.
				String monthName = convertDate(storm.getTime(), "MMMM yyyy");
				if(!expandableListDetail.containsKey(monthName))
					expandableListDetail.put(monthName, new ArrayList<Storm>());
				
				expandableListDetail.get(monthName).add(storm);
			}
			break;
		case LOCATION:
			for(Storm storm : rawStorms)
			{
				// Storms with a null or empty locality are grouped under the caller-supplied
				// label.
				String locality = unknownLocation;
				if(storm.getLocality() != null && !storm.getLocality().isEmpty())
					locality = storm.getLocality();
				
				if(!expandableListDetail.containsKey(locality))
					expandableListDetail.put(locality, new ArrayList<Storm>());
				
				expandableListDetail.get(locality).add(storm);
			}
			break;
		}
		
		return expandableListDetail;
	}
	
	public static int getZoomLevelFromDistance(double distanceInMeter) {
	    
		int zoomLevel;

	    // Over 2000 m gives 12 and under 1000 m gives 14; 1000 to 2000 inclusive, such as 1500 or
	    // exactly 2000, gives 13.
	    if (distanceInMeter > 2000) {
	        zoomLevel = 12;
	    } else if (distanceInMeter < 1000) {
	        zoomLevel = 14;
	    } else {
	        zoomLevel = 13;
	    }

	    return zoomLevel;
	}
}
