/*
 * Parses a fixed JSON array of groups into an ArrayList of Data objects, each holding a group name
 * and a list of Child entries. main() resets the respsonse field and walks the array in order. For
 * the group at index i, it reads children only from the key "Chlidren" followed by that same i.
 * groupName and the child fields are optional and stay null when absent. A JSONException from any
 * step is printed and ends parsing, leaving respsonse with only the groups added before it.
 */
package com.bellevex.wywy.test;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestClass {
	/**
	 * Five groups, each with five identical children; group i keeps its children under
	 * "Chlidren"+i. Group1 lists groupName before its children, which has no effect because lookup
	 * is by key.
	 */
	private static String jsonStr="[{\"Chlidren0\":[{\"childAge\":10,\"childName\":\"child0\"},{\"childAge\":10,\"childName\":\"child0\"}," +
			"{\"childAge\":10,\"childName\":\"child0\"},{\"childAge\":10,\"childName\":\"child0\"},{\"childAge\":10,\"childName\":\"child0\"}]," +
			"\"groupName\":\"group0\"},{\"groupName\":\"group1\",\"Chlidren1\":[{\"childAge\":11,\"childName\":\"child1\"}," +
			"{\"childAge\":11,\"childName\":\"child1\"},{\"childAge\":11,\"childName\":\"child1\"},{\"childAge\":11,\"childName\":\"child1\"}," +
			"{\"childAge\":11,\"childName\":\"child1\"}]},{\"Chlidren2\":[{\"childAge\":12,\"childName\":\"child2\"},{\"childAge\":12,\"childName\":\"child2\"}," +
			"{\"childAge\":12,\"childName\":\"child2\"},{\"childAge\":12,\"childName\":\"child2\"},{\"childAge\":12,\"childName\":\"child2\"}]," +
			"\"groupName\":\"group2\"},{\"Chlidren3\":[{\"childAge\":13,\"childName\":\"child3\"},{\"childAge\":13,\"childName\":\"child3\"}," +
			"{\"childAge\":13,\"childName\":\"child3\"},{\"childAge\":13,\"childName\":\"child3\"},{\"childAge\":13,\"childName\":\"child3\"}]," +
			"\"groupName\":\"group3\"},{\"Chlidren4\":[{\"childAge\":14,\"childName\":\"child4\"},{\"childAge\":14,\"childName\":\"child4\"}," +
			"{\"childAge\":14,\"childName\":\"child4\"},{\"childAge\":14,\"childName\":\"child4\"},{\"childAge\":14,\"childName\":\"child4\"}]," +
			"\"groupName\":\"group4\"}]";
	/**
	 * Inner (non-static) class, so it can only be created through a TestClass instance, as the
	 * instance method main() does.
	 */
	public class Child{
		public String childAge;
		public String childName;
		public Child(String childAge,String childName){
			this.childAge=childAge;
			this.childName=childName;
		}
	}
	public class Data{
		public ArrayList<Child> chlidren;
		public String groupName;
	}
	
	public ArrayList<Data> respsonse;
	public void main() {
		respsonse=new ArrayList<Data>();
	        try {
	            JSONArray respsonseArray = new JSONArray(jsonStr);
	            for (int i = 0; i < respsonseArray.length(); i++) {
	            	JSONObject respsonsItem = respsonseArray.getJSONObject(i);
	            	Data data=new Data();
	            	data.chlidren=new ArrayList<Child>();
	            		// The child key is built from the loop index: the item at index 2 is read
	            		// only through "Chlidren2". A group whose key number differs from its
	            		// position keeps an empty chlidren list.
	            		if(respsonsItem.has("Chlidren"+""+i)){
	            			JSONArray chlidrenArray=respsonsItem.getJSONArray("Chlidren"+""+i);
	            			for(int j=0;j<chlidrenArray.length();j++){
	            				String childAge=null;
	            				String childName=null;
	            				JSONObject chlidrenItem=chlidrenArray.getJSONObject(j);
	            				if(chlidrenItem.has("childAge")){
	            					childAge=chlidrenItem.getString("childAge");
	            				}
	            				if(chlidrenItem.has("childName")){
	            					childName=chlidrenItem.getString("childName");
	            				}
	            				Child child=new Child(childAge, childName);
	            				data.chlidren.add(child);
	            			}
	            		}
	            	
	            	if(respsonsItem.has("groupName")){
	            		String groupName=respsonsItem.getString("groupName");
	            		data.groupName=groupName;
	            	}
	            	// Added even when groupName or children were missing, so respsonse gets one
	            	// entry per array element parsed before any exception.
	            	respsonse.add(data);
	            }
	        }catch (JSONException e) {
					e.printStackTrace();
				}
	     
	}
}
