/*
 * Decides which navigation links, header tabs and tab pages a logged-in user may use, based on
 * container roles and session attributes. The two builders return TreeMaps ordered by CompareImpl,
 * mapping a localized label from the request's resource bundle (via ResourcesUtil) to the URL or
 * script that label opens. The builders test roles with request.isUserInRole, while
 * checkIfAuthorizedPage tests the session's roleName list and userType, so both sources must agree
 * for the menus and the page checks to match.
 */
package com.adventnet.servicedesk.utils;

import com.adventnet.servicedesk.common.CompareImpl;
import com.adventnet.servicedesk.server.utils.SDConfig;

import java.util.List;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SDAuthorizationUtil {
	
	private static SDAuthorizationUtil authUtil = null;
	
	private SDAuthorizationUtil() throws Exception{}
	
	/**
	 * Created lazily on the first call and then reused; the instance holds no state.
	 */
	public static SDAuthorizationUtil getInstance()throws Exception{
		if(authUtil == null){
			authUtil = new SDAuthorizationUtil();
		}
		return authUtil;
	}
	
	/**
	 * @method Used to displays the links in create cell from Home Page 
	 * @param request, HttpServletRequest
	 * @exception Exception
	 */
	public TreeMap showLinksForUser(HttpServletRequest request)throws Exception{
		

	        // Keys are localized labels, so two labels that translate to the same text would keep
	        // only the URL put last.
	        TreeMap newLinkProp = new TreeMap(new CompareImpl());
		ResourceBundle bnd = ResourcesUtil.getInstance().getResourceBundle(request);	
	       //Display the Links in create cell in home page
		//First show the links corresponding to the users access
		if(request.isUserInRole("CreateRequests")){
			newLinkProp.put(bnd.getString("sdp.header.newrequest"),"WorkOrder.do");
		}	
		// The new-task link is added for every user, whatever their roles.
		newLinkProp.put(bnd.getString("sdp.header.newtask"),"javascript:NewWindow('ReminderDisplay.do','RemDisplay','500','300','yes','center')");
		if(request.isUserInRole("CreateSolutions")){
			newLinkProp.put(bnd.getString("sdp.header.newsolution"),"AddSolution.do");
		}	
		if(request.isUserInRole("CreateInventoryWS")){
			newLinkProp.put(bnd.getString("sdp.header.newasset"),"AssetDef.do");
			newLinkProp.put(bnd.getString("sdp.header.newworkstation"),"ManualNodeAddition.do");
		}
		if(request.isUserInRole("CreatePurchaseOrder")){
			newLinkProp.put(bnd.getString("sdp.header.newpo"),"PurchaseOrder.do?mode=newPO");
		}
		if(request.isUserInRole("CreateContract")){
			newLinkProp.put(bnd.getString("sdp.header.newcontract"),"ContractDef.do");
		}
		if(request.isUserInRole("SDAdmin")){
			newLinkProp.put(bnd.getString("sdp.header.newrequester"),"RequesterDef.do?toShowView=addForm");
			newLinkProp.put(bnd.getString("sdp.header.newproduct"),"ProductDef.do?toShowView=addForm");
			newLinkProp.put(bnd.getString("sdp.header.newvendor"),"VendorDef.do?toShowView=addForm");
		}
		
		return newLinkProp;
	}


	/**
	 * @method Used to build the header tabs the user may see
	 * @param request, HttpServletRequest
	 * @exception Exception
	 */
	public TreeMap showTabsForUser(HttpServletRequest request)throws Exception{
		
		ResourceBundle bnd = ResourcesUtil.getInstance().getResourceBundle(request);	
		TreeMap tabProperty = new TreeMap(new CompareImpl());  
		// Home is always present; every other tab depends on a role or on the session userType.
		tabProperty.put( bnd.getString("sdp.header.home"), "HomePage.do" );
	/* Based on user roles admin can see admin tab and technician can see support tab */
		if(request.isUserInRole("ViewRequests")){
			tabProperty.put(bnd.getString("sdp.header.requests"), "WOListView.do");
		}
		if(request.isUserInRole("ViewSolutions")){
			// The solutions URL is read from SDConfig rather than fixed here.
			tabProperty.put(bnd.getString("sdp.header.solutions"), SDConfig.getInstance().getSolutionLink());
		}
		if(request.isUserInRole("ViewInventoryWS")){
			tabProperty.put(bnd.getString("sdp.header.inventory"), "InventoryHome.do");
		}
		if(request.isUserInRole("ViewPurchaseOrder")){
			tabProperty.put(bnd.getString("sdp.header.purchase"), "PurchaseOrderList.do");
		}
		if(request.isUserInRole("ViewContract")){
			tabProperty.put(bnd.getString("sdp.header.contracts"), "ContractView.do");
		}
		if(request.isUserInRole("SDAdmin")){
			tabProperty.put(bnd.getString("sdp.header.admin"), "AdminHome.do");
			tabProperty.put(bnd.getString("sdp.header.reports"), "ReportHome.do");
		}

	/* user modifying his own details- "My Details" tab*/
		HttpSession session = request.getSession();
		// The session userType adds one extra tab: Requester gets My Details and Technician gets
		// Support, while any other value adds nothing.
		String utype = (String)session.getAttribute("userType");
		if(utype != null && utype.equals("Requester")){
	  	    // For requesters the session must hold a Long userID; if it is missing, toString
	  	    // throws and the whole method fails.
	  	    tabProperty.put(bnd.getString("sdp.header.mydetails"), "RequesterDef.do?id="+((Long)session.getAttribute("userID")).toString()+"&showUserDetails=true&mode=edit");
		}
	/* for technician*/
		if(utype != null && utype.equals("Technician")){
	  	    tabProperty.put( bnd.getString("sdp.header.support"), "Support.do");
		}		
		return  tabProperty;		
	}

	/**
	 * @Checks whether the user is in the role named by operationName
	 * @param request, HttpServletRequest
	 * @param operationName, String
	 * @exception Exception
	 * @return boolean
	 */
	public boolean isUserPermitted(HttpServletRequest request, String operationName)throws Exception{		
		return request.isUserInRole(operationName);
		
	}
	
	/**
	 * @Checks whether the user may view the tab named by the request attribute tabName
	 * @param request, HttpServletRequest
	 * @return boolean
	 */
	public boolean checkIfAuthorizedPage(HttpServletRequest request){
		
		// Any exception, such as a NullPointerException from a missing userType, roleName or
		// tabName attribute, is printed and the method returns false.
		try{
			String utype = (String) request.getSession().getAttribute("userType");
			List role = (List) request.getSession().getAttribute("roleName");
			String tabName = (String) request.getAttribute("tabName");
			ResourceBundle bnd = ResourcesUtil.getInstance().getResourceBundle(request);	
			// Requesters are blocked from six named tabs and allowed on any other; no role check
			// applies to them.
			if(utype.equals("Requester")){
				if(tabName.equals(bnd.getString("sdp.header.support"))||tabName.equals(bnd.getString("sdp.header.reports"))||tabName.equals(bnd.getString("sdp.header.admin"))||tabName.equals(bnd.getString("sdp.header.inventory"))||
						tabName.equals(bnd.getString("sdp.header.purchase"))||tabName.equals(bnd.getString("sdp.header.contracts"))){
					//You are not authorized page be shown
					System.out.println("<h1> You are not authorized to view this page<h1><br><br><a href=javascript:history.go(-1)>Go Back</a> ");
					// The message goes to standard output, not to the response; the caller sees
					// only false.
					return false;
				}
			}
			else{
				// For other user types, Home and Support are always allowed, each remaining known
				// tab needs its role in the session roleName list, and an unrecognised tab name
				// falls through to true. For example, a technician whose list lacks ViewContract
				// gets false for the contracts tab.
				if(tabName.equals(bnd.getString("sdp.header.home"))){
					//allow
					return true;
				}
				else if(tabName.equals(bnd.getString("sdp.header.support")))
				{
					return true;
				}
				else if(tabName.equals(bnd.getString("sdp.header.requests"))){
					if(!role.contains("ViewRequests")){
						System.out.println("2 You are not authorized to view this page");
						return false;
					}	
				}else if(tabName.equals(bnd.getString("sdp.header.solutions"))){
					if(!role.contains("ViewSolutions")){
						System.out.println("3 You are not authorized to view this page");
						return false;
					}	
				}else if(tabName.equals(bnd.getString("sdp.header.inventory"))){
					if(!role.contains("ViewInventoryWS")){
						System.out.println("4 You are not authorized to view this page");
						return false;
					}	
				}else if(tabName.equals(bnd.getString("sdp.header.purchase"))){
					if(!role.contains("ViewPurchaseOrder")){
						System.out.println("5 You are not authorized to view this page");
						return false;
					}	
				}else if(tabName.equals(bnd.getString("sdp.header.contracts"))){
					if(!role.contains("ViewContract")){
						System.out.println("6 You are not authorized to view this page");
						return false;
					}	
				}else if(tabName.equals(bnd.getString("sdp.header.admin"))||tabName.equals(bnd.getString("sdp.header.reports"))){
					if(!role.contains("SDAdmin")){
						System.out.println("7 You are not authorized to view this page");
						return false;
					}
				}
			}
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
}
