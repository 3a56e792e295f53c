/*
 * Static lookups that turn the data-access model (customer SIMs, user and SIM groups, SIM switches
 * and package instances) into SIM card lists for a device, plus one method that starts a SIM lock
 * thread. Device-specific lookups first resolve the device's jumper to a SimSwitch through
 * getSimSwitchForJumper, then keep only cards whose switch ID matches that switch. Nothing is
 * cached, so each call reads the current data access.
 */
package com.mc.device.access.features.simcard;

import com.mc.common.Log;
import com.mc.common.Objectvector;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.Counter;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.CustomerSim;
import com.mc.obmodel.CustomerSimSimGroup;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Muser;
import com.mc.obmodel.MuserUserGroup;
import com.mc.obmodel.SimCard;
import com.mc.obmodel.SimCardPackageInstance;
import com.mc.obmodel.SimGroup;
import com.mc.obmodel.SimSwitch;
import com.mc.obmodel.UserGroup;
import com.mc.obmodel.UserGroupSimGroup;
import com.mc.studio.MainFrame;

import java.util.ArrayList;

public class SimCardModel {
	
	/**
	 * Skips null CustomerSim entries and entries without a SimCard; with no usable entries the
	 * result is a zero-length array, not null.
	 */
	public static SimCard[] getCustomerSim(MainFrame mainFrame) {
		
		CustomerSim[] customerSims = mainFrame.getDataAccess().getCustomer().getCustomerSims();
		
		ArrayList<SimCard> simc_arr = new ArrayList<SimCard>();
		SimCard []res = new SimCard[0];
		
		for (CustomerSim csim : customerSims) {
			if (csim!= null &&  csim.getSimCard()!=null) {
				simc_arr.add(csim.getSimCard());
			}
		}
		return simc_arr.toArray(res);
		
	}
	
	/**
	 * Returns SIM card IDs as decimal strings, such as "42", gathered over every SIM group of
	 * every user group the user belongs to.
	 */
	public static Objectvector getUserGroupSim(MainFrame mainFrame) {
	
		Objectvector simsFromThisUserGroup = new Objectvector();
		
		
		//get the user object
		DataAccess dataAccess = mainFrame.getDataAccess();
		Muser user = dataAccess.getMuser();
		MuserUserGroup[] userGroups= user.getMuserUserGroups();
		
		
		//iterate through the individual user group
		for ( int iUserGroup = -1; iUserGroup < userGroups.length; iUserGroup++) {
			if(iUserGroup == -1 && user.getIndividualUserGroups().length == 0)
				continue;
			
			UserGroup userGroup = null ;
			
			if(iUserGroup == -1)
				userGroup = user.getIndividualUserGroups()[0];
			else
				userGroup =  userGroups[iUserGroup].getUserGroup();

			UserGroupSimGroup[] simGroups = userGroup.getUserGroupSimGroups();

			//iterate through the simgroups for this usergroup
			for ( int iSimGroup = 0; iSimGroup < simGroups.length; iSimGroup++) {

				SimGroup simGroup =  simGroups[iSimGroup].getSimGroup();
				CustomerSimSimGroup[] sims = simGroup.getCustomerSimSimGroups();

				//iterate through all the sims for this simgroup
				for(int iSim=0; iSim< sims.length;iSim++) {

					CustomerSim customerSim = sims[iSim].getCustomerSim();

					int simId = customerSim.getSimCardID();

					// An ID is added only when contains does not report it already present, so a
					// card reached through two SIM groups is meant to appear once.
					if(!simsFromThisUserGroup.contains(Integer.toString(simId)))
						simsFromThisUserGroup.addElement(Integer.toString(simId));
				}
			}
		}		
		return simsFromThisUserGroup;
	}
	/**
	 * Walks the user groups in the same order as getUserGroupSim, but stops at the first group
	 * with one or more SIM groups; a null array counts as none.
	 */
	public static boolean hasSimGroupConfigured(MainFrame mainFrame) {

		//get the user object
		DataAccess dataAccess = mainFrame.getDataAccess();
		Muser user = dataAccess.getMuser();
		MuserUserGroup[] userGroups= user.getMuserUserGroups();


		//iterate through the individual user group
		for ( int iUserGroup = -1; iUserGroup < userGroups.length; iUserGroup++) {
			if(iUserGroup == -1 && user.getIndividualUserGroups().length == 0)
				continue;
			UserGroup userGroup = null ;

			if(iUserGroup == -1)
				userGroup = user.getIndividualUserGroups()[0];
			else
				userGroup =  userGroups[iUserGroup].getUserGroup();

			UserGroupSimGroup[] simGroups = userGroup.getUserGroupSimGroups();

			//any simgroup for this usergroup is enough
			if (simGroups != null && simGroups.length>0)
				return true;
			
		}		
		return false;
	}
	
	
	/**
	 * Builds the same list as getCustomerSim; the device argument plays no part in the result.
	 */
	public static SimCard[] getCustomerDeviceSim(MainFrame mainFrame, DeviceIF deviceIf  ) {
		
		CustomerSim[] customerSims = mainFrame.getDataAccess().getCustomer().getCustomerSims();
		ArrayList<SimCard> simc_arr = new ArrayList<SimCard>();
		SimCard []res = new SimCard[0];
		
		for (CustomerSim csim : customerSims) {
			if (csim!= null &&  csim.getSimCard()!=null) {
				simc_arr.add( csim.getSimCard() );
			}
		}
		return simc_arr.toArray(res);
	}
	
	/**
	 * Unlike getDeviceSwitchPackageInstanceSim, this returns null rather than an empty array when
	 * no switch matches the device's jumper, so callers must check for both.
	 */
	public static SimCard[] getCustomerDeviceSwitchSim(MainFrame mainFrame, DeviceIF deviceIf  ) {
		
		
		CustomerSim[] customerSims = mainFrame.getDataAccess().getCustomer().getCustomerSims();
		ArrayList<SimCard> simc_arr = new ArrayList<SimCard>();

		simc_arr.clear();
		int simSwitchJumper = deviceIf.getSimSwitchJumper() ;
		
		SimSwitch sswith = getSimSwitchForJumper(mainFrame, simSwitchJumper);
		SimCard []res = new SimCard[0];
		if ( sswith == null ) {
			Log.debug3("getSimSwitch ","SimSwitch Jumper not available in the config :"+ simSwitchJumper);
			return null ;
		}
		
		for (CustomerSim csim : customerSims) {
			if (csim!= null &&  csim.getSimCard()!=null) {
				// Only cards wired to the device's switch are kept; for example a card with switch
				// ID 3 is kept only if the jumper resolved to switch 3.
				if ( csim.getSimCard().getSimSwitchID() == sswith.getID())
					simc_arr.add( csim.getSimCard() );
			}
		}
		return simc_arr.toArray(res);
	}
	
	/**
	 * A match needs both the switch ID and the slot position the device reports as connected; the
	 * first such customer card wins, otherwise null.
	 */
	public static SimCard getSimCardOnSimSwitch(MainFrame mainFrame, DeviceIF deviceIf  ) {
		
		
		int simSwitchJumper = deviceIf.getSimSwitchJumper() ;
		int simCardPosOnSwitch = deviceIf.getSimcardConnectedPosition();
		SimSwitch sswith = getSimSwitchForJumper(mainFrame, simSwitchJumper);
		if ( sswith == null ) {
			return null;
		}
		
		CustomerSim[] customerSims = mainFrame.getDataAccess().getCustomer().getCustomerSims();
		for (CustomerSim csim : customerSims) {
			if (csim!= null &&  csim.getSimCard()!=null) {
				SimCard  simc = csim.getSimCard();
				if ( simc.getSimSwitchPosition() == simCardPosOnSwitch && simc.getSimSwitchID() == sswith.getID() )
					return simc;
			}
		}
		
		return null;
	}
	
	
	/**
	 * Linear search that returns the first switch with this jumper, or null when none of the
	 * global switches has it.
	 */
	public static SimSwitch getSimSwitchForJumper(MainFrame mainFrame, int jumper_position) {
		SimSwitch[] swiArr = mainFrame.getDataAccess().getGlobalData().allSimSwitch();
		for (SimSwitch swi : swiArr) {
			if ( swi.getSwitchJumper() == jumper_position ) { 
				return swi;
			}
		}
		
		return null;
	}
	
	/**
	 * Package SIMs come from the time manager for the device's user usage ID; with none assigned,
	 * or no switch for the jumper, an empty array is returned.
	 */
	public static SimCard[] getDeviceSwitchPackageInstanceSim(MainFrame mainFrame, DeviceIF deviceIf , String carrier ) {
		ArrayList<SimCard> simc_arr = new ArrayList<SimCard>();
		SimCardPackageInstance[] simcardPackage = 
			DeviceAccessContext.getDefaultContext().getTimeManager().getPackageSims(deviceIf.getUserUsageID());
		SimCard []res = new SimCard[0];
		
		if ( simcardPackage == null  || simcardPackage.length == 0 ) {
			Log.debug3("GetSimPackage","SimCardPackageInstacnce : No simcard is assigned");
			return res;
		}
			
		simc_arr.clear();
		int simSwitchJumper = deviceIf.getSimSwitchJumper() ;
		
		SimSwitch sswith = getSimSwitchForJumper(mainFrame, simSwitchJumper);
		if ( sswith == null ) {
			Log.debug3("getSimSwitch ","SimSwitch Jumper not available in the config :"+ simSwitchJumper);
			return res;
		}
		
		
		SimCard[] simArr = mainFrame.getDataAccess().getGlobalData().allSimCard();
		for (SimCard simc : simArr) {
			if (simc!= null    ) {
				// Each global card is compared with every package instance, so a card is added
				// once per matching instance; two instances both naming card 7 put card 7 in the
				// result twice.
				for (SimCardPackageInstance simcIns: simcardPackage) {
					if(simcIns != null){
						if ( simcIns.getSimCardID()==simc.getID()&& 
						 simc.getSimSwitchID()==sswith.getID()) {
							simc_arr.add(simc);
						}
					}
				}
			}
		}
		
		return simc_arr.toArray(res);
	}
	
	/**
	 * Runs SimLock on a new named thread and returns at once, without waiting for the lock to
	 * finish.
	 */
	public static void lockDeviceAnyWhereCustomer(MainFrame mainF,DeviceModel devicem){

		new Thread(new SimLock(mainF, devicem) ,
				"SimCardModel.lockDeviceAnyWhereCustomer"+Counter.nextThreadNum()+
				"acquiring device: "+devicem.getDeviceName()).start();

	}

}
