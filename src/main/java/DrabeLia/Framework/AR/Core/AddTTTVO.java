/*
 * Plain value object with thirteen public string fields and no logic; callers set and read the
 * fields directly, and nothing checks their values.
 */
package DrabeLia.Framework.AR.Core;

public class AddTTTVO extends VOEntityBase{

	public String Name;
	
	public String Pwd;
	
	public String HospitalID;
	
	public String DepartmentID;
	
	public String Phone;
	
	public String LogoImage;
	
	public String AuditImage1;
	
	public String AuditImage2;
	
	public String AuditImage3;
	
	public String AuditImage4;
	
	public String CareerID;
	
	public String LevelID;
	
    public String InvitationCode;
}
