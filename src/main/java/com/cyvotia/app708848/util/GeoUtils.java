/*
 * Builds one space-separated address string for a maps query. It joins the feature name, each
 * address line, the locality, the admin area and the country, in that order, and skips any part
 * StringUtils.isNull flags.
 */
package com.cyvotia.app708848.util;

import android.location.Address;

public final class GeoUtils {

	public static final String getAddressForMaps(Address address) {
		StringBuilder builder = new StringBuilder();
		if (!StringUtils.isNull(address.getFeatureName())) {
			builder.append(address.getFeatureName());
			builder.append(" ");
		}
		// The max index is inclusive, hence <=; when it is -1 (no lines) the loop doesn't run.
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (!StringUtils.isNull(address.getAddressLine(i))) {
				builder.append(address.getAddressLine(i));
				builder.append(" ");
			}
		}
		if (!StringUtils.isNull(address.getLocality())) {
			builder.append(address.getLocality());
			builder.append(" ");
		}
		if (!StringUtils.isNull(address.getAdminArea())) {
			builder.append(address.getAdminArea());
			builder.append(" ");
		}
		if (!StringUtils.isNull(address.getCountryName())) {
			builder.append(address.getCountryName());
			builder.append(" ");
		}
		// Trim drops the trailing space that each appended part leaves behind.
		return builder.toString().trim();
	}
		
}
