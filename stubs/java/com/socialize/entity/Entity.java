// Stand-in for the Socialize SDK's com.socialize.entity.Entity: the thing being shared or liked,
// named by a key (here an entry URL) with a display name and free metadata.
package com.socialize.entity;

public class Entity {

	private String key;
	private String name;
	private String metaData;

	public static Entity newInstance(String key, String name) {
		Entity entity = new Entity();
		entity.key = key;
		entity.name = name;
		return entity;
	}

	public String getKey() {
		return key;
	}

	/** The name, or the key when there is no name. */
	public String getDisplayName() {
		return name != null ? name : key;
	}

	public String getMetaData() {
		return metaData;
	}

	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}
}
