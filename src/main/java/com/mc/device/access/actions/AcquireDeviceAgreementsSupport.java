/*
 * Decides whether acquisition under a package may go ahead. A negative id passes, and so does an
 * id that finds no package. A package whose name contains "palm" in any letter case needs the
 * confidentiality agreement. Acceptance is kept in a static flag shared by every instance, so
 * after one acceptance the dialog is not shown again. A refusal is not remembered, so the dialog
 * comes back on the next attempt.
 */
package com.mc.device.access.actions;

import com.mc.obmodel.PackageInstance;
import com.mc.studio.DAStudioContext;

public class AcquireDeviceAgreementsSupport
{
	private final DAStudioContext m_context;
	private static boolean s_userAgreedToPalm = false;
	
	AcquireDeviceAgreementsSupport(DAStudioContext _context)
	{
		if (_context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}
		
		m_context = _context;
	}

	public boolean promptAgreement(int _packageInstanceId)
	{
		// Only negative ids skip the check; an id of 0 is still looked up.
		if (_packageInstanceId < 0)
		{
			// No package to check against
			return true;
		}
		
		boolean userAgreed = true;
		
		PackageInstance packageInstance = (PackageInstance) m_context.getDataAccess().findObject(PackageInstance.class, _packageInstanceId);
		if ((packageInstance != null) && packageInstance.getName().toLowerCase().contains("palm"))
		{
			// Palm packages require the confidentiality agreement
			userAgreed = agreeToPalmAgreement();
		}
		
		return userAgreed;
	}
	
	private boolean agreeToPalmAgreement()
	{
		if (!s_userAgreedToPalm)
		{
			s_userAgreedToPalm = m_context.getMainFrame().getDialogCommon().questionPalmConfidentialAgreementDialog();
		}
		
		return s_userAgreedToPalm;
	}
}
