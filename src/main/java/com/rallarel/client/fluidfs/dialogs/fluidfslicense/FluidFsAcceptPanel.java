/*
 * Shows a license agreement in a read-only scrolling text area and collects the approver's name
 * and title before sending an approval request for a cluster. The constructor gets the approval
 * method object from the cluster, fills in any earlier approver details, builds the agreement text
 * and registers the method with the base panel. setupUi must run before any forward step, because
 * it is the call that creates the text area and the two bound fields that later checks read. When
 * the wizard moves forward, the inherited bound check runs first, then this panel's own non-empty
 * check, and only then is the approval started as an asynchronous task.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfslicense;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsCluster.FluidFsClusterEulaApproveMethod;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Acts as both a method dialog panel and a wizard page. As a page it allows only forward movement,
 * and that movement is the step that submits the approval.
 */
public class FluidFsAcceptPanel extends CmlMethodDialogPanel implements
		CmlWizardListener {

	/**
	 * Fixed serialization version for this Swing component. Keep it unchanged unless the
	 * serialized form is meant to break.
	 */
	private static final long serialVersionUID = 5142784683414262305L;

	/**
	 * Bound to the approver-name attribute of the approval method. It stays null until setupUi
	 * calls createControls, so validateControls must not run before setupUi.
	 */
	private CmlApiStringBoundControl nameControl;

	/**
	 * Bound to the approver-title attribute. Like nameControl, it is null until setupUi runs, and
	 * validateControls reads its text field directly.
	 */
	private CmlApiStringBoundControl titleControl;

	/**
	 * Approval call built once per panel from the cluster passed to the constructor. The same
	 * instance is handed to the base class through setMethod and is later started by runApiMethod.
	 */
	private final FluidFsClusterEulaApproveMethod method;
	
	/**
	 * Agreement text, built once by init during construction and copied into the text area by
	 * setupUi. Because init only appends, a second call to init would duplicate the whole text.
	 */
	private final StringBuilder eula = new StringBuilder();

	/**
	 * Read-only text area that shows the agreement. It is created by createControls and filled by
	 * setupUi after creation.
	 */
	private JTextArea comp;

	/**
	 * Wraps the text area so the long agreement can be scrolled inside a fixed preferred size.
	 */
	private JScrollPane scrollPane;

	/**
	 * Starting value for the name field. It stays empty unless the cluster reports that the
	 * agreement was already approved, and createControls reads it when building the bound control.
	 */
	private String approverName = "";

	/**
	 * Starting value for the title field. It follows the same rule as approverName: empty unless
	 * an earlier approval exists.
	 */
	private String approverTitle = "";

	/**
	 * The field order matters here. The approval method and the approver defaults must be set
	 * before anything reads them, and init must finish before setupUi copies the text.
	 */
	public FluidFsAcceptPanel(final FluidFsCluster clusterNew) {
		// Passes the string "Accept" and a null second argument to the base panel constructor.
		super("Accept", null);
		// Asks the cluster for its approval method, using the service returned by
		// ConnectionManager at construction time. runApiMethod later fetches the service again
		// rather than storing this one.
		this.method = clusterNew
				.getEulaApproveMethod(ConnectionManager.getService());
		// Fills in the earlier approver only when the cluster already counts as approved.
		// Otherwise both fields keep their empty defaults, so a first-time approval starts with
		// blank name and title fields.
		if (clusterNew.isEulaApproved()) {
			approverName = clusterNew.getApproverName();
			approverTitle = clusterNew.getApproverTitle();
		}
		// Builds the text before the method is registered. Neither step reads the other's result,
		// and both finish before the wizard can call setupUi.
		this.init();
		// Registers the approval method with the base class, which the inherited
		// validateAndSetBounds and the bound controls can then work against.
		this.setMethod(method);
	}

	/**
	 * Appends the whole agreement, paragraph by paragraph, to the shared builder. Each paragraph
	 * is a single logical line ending in a newline, and the text area's word wrapping breaks it
	 * for display. Blank lines between paragraphs come from separate "\n" appends.
	 */
	private void init() {
		// Two short heading lines come before the first blank line and the opening paragraph.
		eula.append("Contoso End User License Agreement\n");
		eula.append("Type A Software\n");
		eula.append("\n");
		// The opening paragraph is built from string literals joined with plus signs. Literals
		// joined this way are folded into one constant at compile time, so the split adds no
		// runtime cost. Where pieces meet, the spaces at the start or end of each piece keep the
		// words apart.
		eula.append("THIS IS A LEGAL AGREEMENT BETWEEN YOU (EITHER AN INDIVIDUAL OR AN ENTITY) AND CONTOSO "
				+ "LTD., A TEXAS LIMITED PARTNERSHIP, OR CONTOSO INTERNATIONAL B.V. (SINGAPORE BRANCH),"
				+ " ON BEHALF OF CONTOSO CORP. AND ITS "
				+ "WORLDWIDE SUBSIDIARIES AND AFFILIATES (COLLECTIVELY, \"Contoso\" OR \"CONTOSO\"), WHICH "
				+ "GOVERNS YOUR USE OF THE SOFTWARE. THE SOFTWARE SHALL MEAN COLLECTIVELY THE SOFTWARE "
				+ "PROGRAM, THE ASSOCIATED MEDIA, PRINTED MATERIALS, ONLINE OR ELECTRONIC DOCUMENTATION,"
				+ " AND ANY COPIES THEREOF, TO WHICH THIS AGREEMENT IS ATTACHED OR OTHERWISE ASSOCIATED (the"
				+ " \"Software\" or \"SOFTWARE\"). PLEASE READ THE TERMS AND CONDITIONS OF THIS AGREEMENT"
				+ " CAREFULLY, INCLUDING, WITHOUT LIMITATION, ANY SUPPLEMENTAL TERMS AND CONDITIONS APPEARING"
				+ " OR REFERENCED BELOW, WHICH ARE HEREBY MADE PART OF THIS END USER LICENSE AGREEMENT "
				+ "(COLLECTIVELY, \"EULA\"), BEFORE DOWNLOADING, INSTALLING, ACTIVATING AND/OR OTHERWISE"
				+ " USING THE SOFTWARE. BY EXPRESSLY ACCEPTING THESE TERMS OR DOWNLOADING, INSTALLING,"
				+ " ACTIVATING AND/OR OTHERWISE USING THE SOFTWARE, YOU ARE AGREEING THAT YOU HAVE READ, "
				+ "AND THAT YOU AGREE TO COMPLY WITH AND TO BE BOUND BY THE TERMS AND CONDITIONS OF THIS "
				+ "EULA AND ALL APPLICABLE LAWS AND REGULATIONS IN THEIR ENTIRETY WITHOUT LIMITATION OR "
				+ "QUALIFICATION. IF YOU DO NOT AGREE TO BE BOUND BY THE TERMS AND CONDITIONS OF THIS "
				+ "EULA, THEN YOU MAY NOT DOWNLOAD, INSTALL, ACTIVATE OR OTHERWISE USE ANY OF "
				+ "THE SOFTWARE AND YOU MUST PROMPTLY RETURN THE SOFTWARE AND ANY HARDWARE TO WHICH "
				+ "IT IS ATTACHED, AS DIRECTED BY CONTOSO OR ITS RESELLER (IF APPLICABLE) FOR A FULL REFUND."
				+ " IF YOU ARE AN INDIVIDUAL REPRESENTING AN ENTITY, YOU ACKNOWLEDGE THAT YOU HAVE THE "
				+ "APPROPRIATE AUTHORITY TO ACCEPT THESE TERMS AND CONDITIONS ON BEHALF OF SUCH ENTITY.\n");
		// A lone newline after a paragraph's own trailing newline produces the blank line that
		// separates paragraphs in the text area.
		eula.append("\n");
		// Numbered sections start here. Other sections cite them by number, for example in the
		// survival list of section 7, so any renumbering has to update those citations in the text
		// too.
		eula.append("1. License. Subject to the terms, conditions and limitations of this EULA and timely payment by you,"
				+ " Contoso hereby grants you a limited, nonexclusive, nontransferable, non-assignable license, without rights"
				+ " to sublicense, to install or have installed, display and use the Software (in object code only) only on"
				+ " as many computers, devices and/or in such configurations as you are expressly entitled (e.g., as set forth"
				+ " in the applicable Contoso sales quote). The terms and conditions of this EULA will govern use of the Software "
				+ "and any upgrades, updates, patches, hotfixes, modules, routines and/or additional versions of the Software "
				+ "provided by Contoso, at Contoso's sole discretion, that replace and/or supplement the original Software (collectively,"
				+ " \"Update\"), unless such Update is accompanied by or references a separate license agreement in which case the"
				+ " terms and conditions of that agreement will govern. If this EULA governs your use of an Update, such Update shall"
				+ " be considered Software for purposes of this EULA. Unless earlier terminated as provided herein, the term of each "
				+ "individual license granted under this EULA begins on the date of acceptance of this EULA, and continues only for"
				+ " such period as you have purchased, in the case of a term license, and is perpetual if no term is specified. "
				+ "Customer may use only portions of Software for which it has paid the applicable license fee.\n");
		eula.append("\n");
		// This section cites Section 1 by both number and title, so renaming Section 1 means
		// changing this text as well.
		eula.append("2. License Limitations. You may not copy the Software except for a reasonable number of copies solely as "
				+ "needed for backup or archival purposes or as otherwise expressly permitted in Section 1 \"License\" above. You "
				+ "may not modify or remove any titles, trademarks or trade names, copyright notices, legends, or other proprietary"
				+ " notices or markings on or in the Software. The rights granted herein are limited to Contoso's and its licensors' and"
				+ " suppliers' intellectual property rights in the Software and do not include any other third party's intellectual "
				+ "property rights. If the Software was provided to you on removable media (e.g., CD, DVD, or USB drive), you may own"
				+ " the media on which the Software is recorded but Contoso, Contoso's licensor(s) and/or supplier(s) retain ownership of "
				+ "the Software itself and all related intellectual property rights. You are not granted any rights to any trademarks"
				+ " or service marks of Contoso. This EULA does not apply to any third party software that is not included as part of the "
				+ "Software. The use of any other software, including any software package or file, whether licensed to you separately"
				+ " by Contoso or by a third party, is subject to the terms and conditions that come with or are associated with such software.\n");
		eula.append("\n");
		eula.append("3. Rights Reserved. THE SOFTWARE IS LICENSED, NOT SOLD. Except for the license expressly granted in this "
				+ "EULA, Contoso, on behalf of itself and its licensors and suppliers, retains all right, title, and interest in and to the"
				+ " Software and in all related content, materials, copyrights, trade secrets, patents, trademarks, derivative works and"
				+ " any other intellectual and industrial property and proprietary rights, including registrations, applications, renewals,"
				+ " and extensions of such rights (the \"Works\"). The rights in these Works are valid and protected in all forms, media and"
				+ " technologies existing now or hereafter developed and any use other than as contemplated herein, including the "
				+ "reproduction, modification, distribution, transmission, adaptations, translation, display, republication or performance"
				+ " of the Works, except as specifically permitted herein, is strictly prohibited. Contoso, on behalf of itself and its licensors"
				+ " and suppliers, retains all rights not expressly granted herein.\n");
		eula.append("\n");
		// This section cites "Section 13 - Development Tools" by number and name. That pairing
		// must match the heading appended further down.
		eula.append("4. Restrictions. Except as otherwise provided herein or expressly agreed by Contoso, you may not, and will not allow a "
				+ "third party to (A) sell, lease, license, sublicense, assign, distribute or otherwise transfer or encumber in whole or in "
				+ "part the Software; (B) provide, make available to, or permit use of the Software in whole or in part by, any third party,"
				+ " including contractors, without Contoso's prior written consent, unless such use by the third party is solely on Customer's"
				+ " behalf, is strictly in compliance with the terms and conditions of this EULA, and you are liable for any breach of this"
				+ " EULA by such third party (a \"Permitted Third Party\"); (C) copy, reproduce, republish, upload, post or transmit the "
				+ "Software in any way (D) decompile, disassemble, reverse engineer, or otherwise attempt to derive source code (or "
				+ "underlying ideas, algorithms, structure or organization) from the Software program, in whole or in part; (E) modify or "
				+ "create derivative works based upon the Software (except as set forth in Section 13 - Development Tools); (F) use the "
				+ "Software on a service bureau, rental or managed services basis or permit other individuals or entities to create Internet"
				+ " \"links\" to the Software or \"frame\" or \"mirror\" the Software on any other server or wireless or Internet-based "
				+ "device; (G) use Software that was loaded by Contoso onto specific hardware (an \"Appliance\") separately from such Appliance; "
				+ "or (H) use the Software to create a competitive offering. You may not, and will not allow a Permitted Third Party to, use "
				+ "the Software in excess of the number of licenses expressly authorized by Contoso. In addition, you may not share the results "
				+ "of any benchmarking of the Software without Contoso's prior written consent.\n");
		eula.append("\n");
		eula.append("5. Compliance. You will certify in writing, upon reasonable request by Contoso, that all use of Software is in "
				+ "compliance with the terms of this EULA, indicating the number of Software licenses deployed at that time. You grant"
				+ " Contoso, or an agent selected by Contoso, the right to perform a reasonable audit of your compliance with this EULA during"
				+ " normal business hours. You agree to cooperate and provide Contoso with all records reasonably related to your compliance"
				+ " with this EULA. If, as a result of the audit, a deficiency of greater than five percent (5%) is found in the license fees"
				+ " paid, then you shall bear the total cost of the audit, in addition to any other liabilities you may have.\n");
		eula.append("\n");
		eula.append("6. Support and Subscription Services Not Included. Contoso does not provide any maintenance or support services under this"
				+ " EULA. Maintenance and support services, if any, are provided under a separate agreement, which may be located at"
				+ " www.contoso.example/servicecontracts. Additionally, this EULA, in and of itself, does not entitle you to any Updates at any"
				+ " time in the future.\n");
		eula.append("\n");
		// The survival clause lists section numbers 2 through 25 that must match the numbering of
		// the later appends. Inserting or removing a section changes which text each listed number
		// points to.
		eula.append("7. Termination. Contoso may terminate this EULA immediately and without prior notice if you fail to comply with "
				+ "any term or condition of this EULA or if Contoso does not receive timely payment for the licenses to the Software or "
				+ "for the hardware to which it is attached, if any. In addition, Contoso may terminate any license to Software distributed"
				+ " for free at any time in its sole discretion. Either party may terminate this EULA at any time by providing at least "
				+ "ninety (90) days prior written notice to the other party. In the event of termination of this EULA, all licenses granted"
				+ " hereunder shall automatically terminate and you must immediately cease use of the Software and return or destroy all "
				+ "copies of the Software. The parties recognize and agree that their obligations under Sections 2, 3, 4, 7, 10, 11, 12,"
				+ " 13, 14, 16, 18, 19, 20, 21, 24 and 25 of this EULA, as well as obligations for payment, shall survive the cancellation,"
				+ " termination, and/or expiration of this EULA, and/or the licenses granted hereunder.\n");
		eula.append("\n");
		eula.append("8. Export, Import and Government Restrictions. You are advised that the Software is subject to U.S. "
				+ "export laws as well as the laws of the country where it is delivered or used. You agree to abide by these laws. "
				+ "Under these laws, the Software may not be sold, leased, or transferred to restricted countries (currently Cuba, "
				+ "Iran, North Korea, Sudan and Syria), restricted end- users, or for restricted end-uses. You specifically agree "
				+ "that the Software will not be used for activities related to weapons of mass destruction, including but not "
				+ "limited to, activities related to the design, development, production or use of nuclear materials, nuclear facilities, "
				+ "or nuclear weapons, missiles or support of missile projects, or chemical or biological weapons. You understand that "
				+ "certain functionality of the Software, such as encryption or authentication, may be subject to import restrictions "
				+ "in the event you transfer the Software from the country of delivery and you are responsible for complying with applicable"
				+ " restrictions.\n");
		eula.append("\n");
		// This unnumbered paragraph comes right after section 8 and is read as part of it. Keep it
		// directly after that section if sections are reordered.
		eula.append("The Software and documentation are \"commercial items\" as that term is defined at 48 C.F.R. 2.101, consisting of "
				+ "\"commercial computer software\" and \"commercial computer software documentation\" as such terms are used in 48 C.F.R. "
				+ "12.212. Consistent with 48 C.F.R. 12.212 and 48 C.F.R. 227.7202-1 through 227.7202-4, all U.S. Government end users"
				+ " acquire the Software and documentation with only those rights set forth herein. Contractor/manufacturer is Contoso "
				+ "Ltd., 1 Example Way, Anytown, Texas 00000.\n");
		eula.append("\n");
		// The warranty section cites sections 14 and 16, which are appended later. Their numbers
		// must stay in step with this reference.
		eula.append("9. Limited Warranty. Unless otherwise provided in the limited warranties for the Software found at"
				+ " content.contoso.example/us/en/home/terms-of-sale-commercial-and-public-sector- "
				+ "warranties.aspx, or if outside of the United States, posted at your regional contoso.example website, Contoso warrants "
				+ "that it has the right to grant the licenses to the Software, and except as set forth in Sections 14 and 16 below,"
				+ " that such Software will substantially conform in material respects to the functional specifications and official "
				+ "documentation provided by Contoso with the Software. This limited warranty is not transferable and extends only for "
				+ "thirty (30) days from the date of delivery of the Software. This limited warranty does not cover damages, defects,"
				+ " malfunctions or failures caused by any unauthorized modification by you, or your agents, of the Software; any abuse,"
				+ " misuse or negligent acts of you; modification by you of any interfaces or any software or hardware interfacing with "
				+ "the Software; or any failure by you to follow Contoso's installation, operation or maintenance instructions. EXCEPT FOR "
				+ "THE PRECEDING EXPRESS LIMITED WARRANTY, CONTOSO MAKES, AND YOU RECEIVE, NO OTHER WARRANTIES RELATED TO THE SOFTWARE WHETHER "
				+ "EXPRESS, IMPLIED OR STATUTORY, AND CONTOSO SPECIFICALLY DISCLAIMS ANY IMPLIED WARRANTIES OF MERCHANTABILITY, FITNESS FOR A "
				+ "PARTICULAR PURPOSE, AND NON-INFRINGEMENT. CONTOSO DOES NOT WARRANT THAT THE FUNCTIONS OF THE SOFTWARE WILL MEET YOUR "
				+ "REQUIREMENTS OR THAT OPERATION OF THE SOFTWARE WILL BE UNINTERRUPTED OR ERROR FREE. YOU ASSUME RESPONSIBILITY FOR"
				+ " SELECTING THE SOFTWARE AND THE RESULTS ACHIEVED. YOUR SOLE AND EXCLUSIVE REMEDY, AND CONTOSO'S ENTIRE LIABILITY, "
				+ "FOR BREACH OF THE WARRANTIES PROVIDED HEREIN, IS FOR CONTOSO, AT ITS SOLE DISCRETION, TO EITHER USE COMMERCIALLY "
				+ "REASONABLE EFFORTS TO REMEDY ANY NON-CONFORMANCE OR TO PROVIDE A REFUND OF THE LICENSE FEES RECEIVED BY CONTOSO FOR"
				+ " THE SOFTWARE. THIS DISCLAIMER OF WARRANTY MAY NOT BE VALID IN SOME JURISDICTIONS AND YOU MAY HAVE WARRANTY RIGHTS"
				+ " UNDER LAW WHICH MAY NOT BE WAIVED OR DISCLAIMED. ANY SUCH WARRANTY EXTENDS ONLY FOR THIRTY (30) DAYS FROM THE DATE"
				+ " OF DELIVERY OF THE SOFTWARE (UNLESS LOCAL LAW PROVIDES OTHERWISE).\n");
		eula.append("\n");
		// The unnumbered paragraphs after this one continue the liability section. They carry no
		// number of their own and depend on their position to belong to section 10.
		eula.append("10. Limitation of Liability. CONTOSO WILL NOT BE LIABLE FOR ANY INCIDENTAL, INDIRECT, PUNITIVE, SPECIAL OR "
				+ "CONSEQUENTIAL DAMAGES, ARISING OUT OF OR IN CONNECTION WITH THIS EULA AND/OR THE SOFTWARE. CONTOSO SHALL HAVE NO "
				+ "LIABILITY FOR THE FOLLOWING: (A) LOSS OF REVENUE, INCOME, PROFIT, OR SAVINGS, (B) LOST OR CORRUPTED DATA OR"
				+ " SOFTWARE, LOSS OF USE OF SYSTEM(S) OR NETWORK(S), OR THE RECOVERY OF SUCH, (C) LOSS OF BUSINESS OPPORTUNITY,"
				+ " (D) BUSINESS INTERRUPTION OR DOWNTIME, (E) LOSS OF GOODWILL OR REPUTATION, OR (F) SOFTWARE NOT BEING AVAILABLE"
				+ " FOR USE OR THE PROCUREMENT OF SUBSTITUTE SOFTWARE OR GOODS.\n");
		eula.append("\n");
		eula.append("NOTWITHSTANDING ANYTHING TO THE CONTRARY SET FORTH IN THIS EULA, CONTOSO'S TOTAL LIABILITY FOR ANY AND "
				+ "ALL CLAIMS ARISING OUT OF OR IN CONNECTION WITH THIS EULA AND/OR THE SOFTWARE SHALL NOT EXCEED THE TOTAL AMOUNT"
				+ " RECEIVED BY CONTOSO FOR THE PARTICULAR SOFTWARE GIVING RISE TO SUCH CLAIM(S).\n");
		eula.append("\n");
		eula.append("The foregoing limitations, exclusions and disclaimers shall apply to any and all claims, regardless of "
				+ "whether the claim(s) for such damages is based in contract, warranty, strict liability, negligence, tort or otherwise. "
				+ "Insofar as applicable law prohibits any limitation on liability herein, the parties agree that such limitation will be"
				+ " automatically modified, but only to the extent so as to make the limitation compliant with applicable law. The parties"
				+ " agree that the limitations on liabilities set forth herein are agreed allocations of risk and such limitations will apply"
				+ " notwithstanding the failure of essential purpose of any limited remedy and even if a party has been advised of the "
				+ "possibility of any such failure or liability.\n");
		eula.append("\n");
		eula.append("CONTOSO SHALL NOT BE LIABLE TO YOU FOR ANY CLAIM BROUGHT MORE THAN TWO YEARS AFTER THE CAUSE OF ACTION "
				+ "FOR SUCH CLAIM FIRST AROSE.\n");
		eula.append("\n");
		eula.append("11. Indemnification. Except where prohibited by applicable law, Contoso shall defend you against any"
				+ " third-party claim or action that the Software (specifically excluding open source software) infringes "
				+ "or misappropriates that third party's patent, copyright, trade secret, or other intellectual property "
				+ "rights (\"Indemnified Claims\"). In addition, if Contoso receives prompt notice of an Indemnified Claim that, "
				+ "in Contoso's reasonable opinion, is likely to result in an adverse ruling, then Contoso will at its sole discretion,"
				+ " (A) obtain a right for you to continue using such Software; (B) modify such Software to be non-infringing;"
				+ " (C) replace such Software with a non-infringing substitute; or (D) provide a reasonable depreciated "
				+ "refund for the allegedly infringing Software. Notwithstanding the foregoing, Contoso shall have no obligation "
				+ "under this Section for Indemnified Claims resulting or arising from: (i) modifications of the Software that "
				+ "were not performed by or on behalf of Contoso; (ii) your unauthorized use of the Software, or the combination "
				+ "or operation of the Software in connection with a third-party product, software, or service (the combination "
				+ "of which causes the claimed infringement); (iii) your failure to incorporate free Software updates or "
				+ "upgrades that would have avoided the alleged infringement; or (iv) Contoso's compliance with your specifications "
				+ "or directions, including the incorporation of any software or other materials or processes provided by or requested"
				+ " by you (collectively, \"Excluded Indemnified Claims\"). Contoso's duty to indemnify and defend is contingent upon: "
				+ "(a) your providing Contoso with prompt written notice of the third-party claim or action, (b) Contoso having the right to "
				+ "solely control the defense and settlement of such claim or action, and (c) your cooperation with Contoso in defending and"
				+ " resolving such claim or action. This Section states your exclusive remedies for any third-party intellectual property"
				+ " claim or action, and nothing in this EULA or elsewhere will obligate Contoso to provide any greater indemnity to you. You,"
				+ " at your expense, shall defend and indemnify Contoso against any claim, action or proceeding brought against Contoso which arises "
				+ "from or is in any manner connected with any of the Excluded Indemnified Claims.\n");
		eula.append("\n");
		eula.append("12. Confidentiality. You agree to: (A) not use Confidential Information except as necessary to exercise the rights"
				+ " herein and (B) use best efforts to preserve and protect the confidentiality of the Confidential Information. "
				+ "\"Confidential Information\" means any oral, written, graphic or machine-readable information disclosed by Contoso "
				+ "that is (i) identified as confidential; (ii) designated in writing to be confidential or proprietary; or (iii)"
				+ " should be reasonably understood to be confidential. Confidential Information includes the Software and its trade"
				+ " secrets, including but not limited to source code, the development status of the Software, the appearance, content"
				+ " and flow of the user interface of the Software, and the content and documentation of the Software. "
				+ "Confidential Information does not include information that is (a) publicly available other than through a"
				+ " breach of this EULA; (b) known to you prior to such disclosure; or (c) subsequently lawfully obtained by you"
				+ " from a third party that has no obligations of confidentiality. You agree that, without Contoso's prior written consent,"
				+ " you will not grant access to any Contoso Confidential Information to any persons or entities except for your employees"
				+ " and agents who have a business need to have such access and who are obligated to maintain the confidentiality thereof"
				+ " as set forth herein. These obligations do not expire.  In some limited circumstances, Contoso may need to engage a third"
				+ " party to fulfill its obligations to you under this EULA. You agree that Contoso may provide your information to such "
				+ "third party for that purpose. Contoso may obtain information related to your use of the Software and you agree that Contoso"
				+ " may use such information in aggregate form in an anonymous manner in support of Contoso's marketing activities related to "
				+ "the Software. Any feedback, recommended changes or suggestions made by you or other information that is provided to Contoso"
				+ " relating to the Software shall be owned by Contoso and considered Contoso Confidential Information.\n");
		eula.append("\n");
		eula.append("13. Development Tools. If the Software includes development tools, such as scripting tools, APIs "
				+ "(application programming interfaces), or sample scripts (collectively \"Development Tools\"), you may use "
				+ "such Development Tools to create new scripts and code for the purpose of customizing your use of the "
				+ "Software (within the parameters set forth in this EULA and within the parameters set forth in the "
				+ "Development Tools themselves) and for no other purpose.   Notwithstanding anything to the contrary set "
				+ "forth in this EULA, no warranty, indemnity or technical support is provided for and Contoso accepts no "
				+ "liability with regard to such sample scripts contained in such Development Tools or scripts or other "
				+ "code written by you or any third party.\n");
		eula.append("\n");
		eula.append("14. Evaluation Licenses. If you have received Software for evaluation purposes (\"Evaluation "
				+ "Software\"), despite anything to the contrary in this EULA, you may use the Evaluation Software solely "
				+ "for such limited evaluation period and for internal evaluation purposes only. You acknowledge that Contoso "
				+ "may terminate your right to evaluate or use the Evaluation Software, for any or no reason, effective "
				+ "immediately upon notice to you. NOTWITHSTANDING ANYTHING TO THE CONTRARY IN THIS EULA, THE EVALUATION "
				+ "SOFTWARE IS PROVIDED TO YOU \"AS IS\" WITHOUT INDEMNITY OR WARRANTY OF ANY KIND, WHETHER EXPRESS, IMPLIED,"
				+ " STATUTORY, OR OTHERWISE. CONTOSO BEARS NO LIABILITY FOR ANY DIRECT, INDIRECT, INCIDENTAL, PUNITIVE, SPECIAL"
				+ " OR CONSEQUENTIAL DAMAGES RESULTING FROM USE (OR ATTEMPTED USE) OF THE EVALUATION SOFTWARE THROUGH AND AFTER"
				+ " THE EVALUATION PERIOD AND HAS NO DUTY TO PROVIDE SUPPORT OF SUCH SOFTWARE TO YOU.\n");
		eula.append("\n");
		eula.append("15. Hosted and Internet-Accessible Software. Some or all of the Software may be remotely hosted or "
				+ "accessible to you through the Internet (\"Hosted Software\"). In such case, Contoso may suspend, terminate,"
				+ " withdraw, or discontinue all or part of the Hosted Software or your access to the Hosted Software upon"
				+ " receipt of a subpoena or law-enforcement request, or when Contoso believes, in its sole discretion, that "
				+ "you have breached any term of this EULA or are involved in any fraudulent, misleading, or illegal"
				+ " activities. Contoso may modify the Hosted Software at any time with or without prior notice to you. "
				+ "Contoso may perform scheduled or unscheduled repairs or maintenance, or remotely patch or upgrade the "
				+ "Hosted Software installed on its and your system(s), which may temporarily degrade the quality of the "
				+ "Hosted Software or result in a partial or complete outage of the Hosted Software. Updates, patches or"
				+ " alerts may be delivered from Contoso servers, which may be located outside of your country. Contoso provides no"
				+ " assurance that you will receive advance notification of such activities or that your use of the Hosted "
				+ "Software will be uninterrupted or error-free.\n");
		eula.append("\n");
		eula.append("16. Open Source Software. The Software may come bundled or otherwise be distributed with open source"
				+ " software, which is subject to the terms and conditions of the specific license under which the open source "
				+ "software is distributed. THIS OPEN SOURCE SOFTWARE IS PROVIDED BY CONTOSO \"AS IS\" WITHOUT ANY WARRANTY, "
				+ "EXPRESS, IMPLIED, OR OTHERWISE, INCLUDING BUT NOT LIMITED TO THE IMPLIED WARRANTY OF MERCHANTABILITY,"
				+ " FITNESS FOR A PARTICULAR PURPOSE AND NON- INFRINGEMENT. NOTWITHSTANDING ANYTHING TO THE CONTRARY IN"
				+ " THIS EULA, AS IT RELATES TO ANY AND ALL CLAIMS ARISING OUT OF OR IN CONNECTION WITH OPEN SOURCE SOFTWARE,"
				+ " CONTOSO SHALL HAVE NO LIABILITY FOR ANY DIRECT, INDIRECT, INCIDENTAL, PUNITIVE, SPECIAL OR CONSEQUENTIAL"
				+ " DAMAGES. Under certain open source software licenses, you are entitled to obtain the corresponding source"
				+ " files. You may find corresponding source files for the Software at opensource.contoso.example or other locations"
				+ " that may be specified to you by Contoso.\n");
		eula.append("\n");
		eula.append("17. Excluded Data. You acknowledge that Software provided under this EULA is not designed with "
				+ "security and access management for the processing and/or storage of the following categories of data:"
				+ " (A) data that is classified and/or used on the U.S. Munitions list, including software and technical"
				+ " data; (B) articles, services and related technical data designated as defense articles and defense "
				+ "services; (C) ITAR (International Traffic in Arms Regulations) related data; and (D) personally "
				+ "identifiable information that is subject to heightened security requirements as a result of your "
				+ "internal policies or practices or by law (collectively referred to as \"Excluded Data\"). You "
				+ "hereby agree that you are solely responsible for reviewing data that it will provide to Contoso (or "
				+ "to which Contoso will have access) to ensure that it does not contain Excluded Data.\n");
		eula.append("\n");
		eula.append("18. Right to Preliminary and Injunctive Relief. You agree that money damages would be an inadequate "
				+ "remedy for Contoso in the event of a breach or threatened breach by you of the provisions set forth in this "
				+ "EULA; therefore, you agree that in the event of a breach or threatened breach of any such provisions,"
				+ " Contoso may, in addition to any other remedies to which it is entitled, be entitled to such preliminary "
				+ "or injunctive relief (including an order prohibiting you from taking actions in breach of such "
				+ "provisions) and specific performance as may be appropriate to preserve all of Contoso's rights. All rights"
				+ " and remedies afforded Contoso by law shall be cumulative and not exclusive.\n");
		eula.append("\n");
		eula.append("19. Choice of Law and Language. This EULA shall be governed by the laws of the State of Texas, USA,"
				+ " to the exclusion of the UN Convention on Contracts for the International Sale of Goods. You acknowledge that"
				+ " the headquarters of the Contoso family of companies is located in Texas, and that the software licensed under this"
				+ " EULA and the related products marketed in connection with such software were in substantial part conceived,"
				+ " developed, or marketed by Contoso personnel in the United States. Further, you acknowledge, agree, and stipulate"
				+ " that the laws of the State of Texas bear a substantial relationship to this EULA and that the selection of Texas"
				+ " law to govern this EULA and the license of the Software hereunder is reasonable and appropriate, and you consent"
				+ " to the selection of such law to govern this EULA and the relationship of the parties hereto.  This EULA has been"
				+ " agreed to only in the English language, which version of this EULA shall be controlling regardless of whether"
				+ " any translations of this EULA have been prepared or exchanged. As an exception to the preceding sentence, if"
				+ " Contoso provides this EULA to you only in a non-English language version, then such non-English language version"
				+ " shall control. Otherwise, you acknowledge and represent that you have carefully reviewed this EULA with the "
				+ "involvement and assistance of your employees, advisors, and/or legal counsel fluent in the English language, "
				+ "that you have consulted with local legal counsel and counsel competent to render advice with respect to transactions"
				+ " governed by the law applicable to this EULA, that you have no questions regarding the meaning or effect of any of"
				+ " this EULA's terms, and that you have obtained high-quality translations of this EULA for use by you or any of your"
				+ " team who are not fluent in the English language, with the understanding that you alone shall bear the risk of any"
				+ " misunderstandings that may arise as a result of such translation. All communications in connection with this EULA "
				+ "shall be in the English language.\n");
		eula.append("\n");
		// This line holds non-ASCII accented characters. The source file must be compiled with the
		// encoding it was saved in, or these characters will show up garbled in the text area.
		eula.append("Les parties ont demandé que cette convention ainsi que tous les documents "
				+ "qui s'y rattachent soient rédigés en anglais.\n");
		eula.append("\n");
		// The paragraph after the language section is the last long block. The remaining sections
		// are short, and the text ends with two contact lines.
		eula.append("20. Dispute Resolution and Binding Arbitration. ANY CLAIM, DISPUTE, OR CONTROVERSY (WHETHER IN"
				+ " CONTRACT, TORT, OR OTHERWISE, WHETHER PREEXISTING, PRESENT OR FUTURE, AND INCLUDING STATUTORY, "
				+ "COMMON LAW, INTENTIONAL TORT AND EQUITABLE CLAIMS) BETWEEN YOU AND CONTOSO arising out of or in "
				+ "connection with this EULA, or the breach, termination or validity thereof shall be finally settled"
				+ " under the Rules of Arbitration of the International Chamber of Commerce (\"ICC\") by one or more "
				+ "arbitrators appointed in accordance with such rules. The arbitration shall be conducted in the English"
				+ " language. The place of the arbitration shall be a commercial center reasonably chosen by the arbitration"
				+ " panel in a third country so as to ensure that the award resulting from the arbitration shall be of an "
				+ "international character and enforceable under the New York Convention on the Recognition and Enforcement"
				+ " of Foreign Arbitral Awards. The arbitration panel shall be empowered to grant whatever relief would be"
				+ " available in court, including without limitation preliminary relief, injunctive relief, and specific"
				+ " performance. Any award of the arbitration panel shall be final and binding immediately when rendered,"
				+ " and judgment on the award may be entered in any court of competent jurisdiction. Neither you nor Contoso "
				+ "shall be entitled to join, consolidate, or include any claims belonging to or alleged or arising from,"
				+ " by, or on behalf of any third party to an arbitration brought hereunder. The individual (non-class) "
				+ "nature of this dispute resolution provision goes to the essence of the parties' dispute resolution agreement,"
				+ " and if found unenforceable, the entire arbitration and dispute resolution provision shall be void. "
				+ "Notwithstanding the foregoing, Contoso may apply to any relevant government agency or any court of competent"
				+ " jurisdiction to preserve its rights under this EULA and to obtain any injunctive or preliminary relief, "
				+ "or any award of specific performance, to which it may be entitled, either against you or against a non-party;"
				+ " provided, however, that no such administrative or judicial authority shall have the right or power to render"
				+ " a judgment or award (or to enjoin the rendering of an arbitral award) for damages that may be due to or from"
				+ " either party under this EULA, which right and power shall be reserved exclusively to an arbitration panel"
				+ " proceeding in accordance herewith. Furthermore, the parties agree that the provisions of the Uniform "
				+ "Computer Information Transactions Act (\"UCITA\"), as it may have been or hereafter may be in effect in"
				+ " any jurisdiction, shall not apply to this EULA, and the parties waive any and all rights they may have "
				+ "under any laws(s) adopting UCITA in any form.\n");
		eula.append("\n");
		eula.append("21. No Waiver. No waiver of breach or failure to exercise any option, right, or privilege under"
				+ " the terms of this EULA on any occasion by Contoso shall be construed to be a waiver of a subsequent"
				+ " breach or right to exercise any option, right, or privilege.\n");
		eula.append("\n");
		eula.append("22. Excused Performance. Contoso shall not be responsible for any delay or failure in performance"
				+ " of any part of this EULA to the extent that such delay or failure is caused by fire, flood,"
				+ " explosion, war, embargo, governmental intervention, civil, or military authority, act of God, "
				+ "act or omission of carriers, labor disruption, failure of the Internet or other similar causes "
				+ "beyond its control.\n");
		eula.append("\n");
		eula.append("23. No Assignment. Customer may not assign or transfer its interests, rights or obligations "
				+ "under this EULA, in whole or in part, whether voluntarily, by contract, or by merger (whether that"
				+ " party is the surviving or disappearing entity), stock or asset sale, consolidation, dissolution, "
				+ "through government action or order, or otherwise. Any attempt to assign this EULA without prior "
				+ "written consent from an authorized executive officer of Contoso shall be null and void.\n");
		eula.append("\n");
		eula.append("24. Entire Agreement. Unless you have entered into another written agreement with respect to"
				+ " the Software which has been signed by you and an authorized representative of Contoso and which "
				+ "conflicts with the terms of this EULA, you agree that this EULA supersedes all prior written or"
				+ " oral agreements, warranties or representations, including any and all other click- wrap, shrink-wrap"
				+ " or similar licenses or agreements, with respect to use of the Software. No amendment to or modification"
				+ " of this EULA, in whole or in part, will be valid or binding unless it is in writing and executed by"
				+ " authorized representatives of both parties. If any term (or part thereof) of this EULA is found to "
				+ "be invalid or unenforceable, the remaining provisions (including other valid parts within the effected"
				+ " term) will remain effective.  You agree that any principle of construction or rule of law that provides"
				+ " that an agreement shall be construed against the drafter shall not apply to the terms and conditions of"
				+ " this EULA. No rights may arise by implication or estoppel, other than those expressly granted herein.\n");
		eula.append("\n");
		eula.append("25. Notices. Notice to Contoso under this EULA must be in writing and sent to the address below or to "
				+ "such other address (including facsimile or e-mail) as specified in writing, and will be effective upon "
				+ "receipt.\n");
		eula.append("\n");
		// The closing lines each end with a newline, so the text area's last line is empty and the
		// scroll range reaches slightly past the final visible text.
		eula.append("Contoso Corp., Attn: Contoso Legal\n");
		eula.append("1 Example Way, Anytown, Texas 00000\n");
	}

	/**
	 * Creates fresh widgets on each call and overwrites the fields. It is only called from
	 * setupUi, so calling setupUi twice would build and add a second set of controls.
	 */
	private void createControls() {
		comp = new JTextArea();
		// With word wrapping and line wrapping both on, each single-line paragraph is broken at
		// word boundaries to fit the area's width, so no horizontal scrolling is needed.
		comp.setWrapStyleWord(true);
		// Not editable, so the user cannot change the displayed agreement. The text is set only in
		// code.
		comp.setEditable(false);
		comp.setLineWrap(true);
		scrollPane = new JScrollPane(comp);
		// The preferred size is 725 by 375 pixels. The layout manager decides whether it is
		// honoured, and the scroll pane lets the user reach any text beyond that viewport.
		scrollPane.setPreferredSize(new Dimension(725, 375));
		// Binds the name field to the approval method's approver-name attribute and seeds it with
		// approverName. That seed is empty unless the constructor found an existing approval.
		nameControl = CmlApiBoundControl.createBound(
				FluidFsCluster.FluidFsClusterEulaApproveMethod.gApproverName,
				approverName);
		// Binds the title field in the same way, seeded from approverTitle, which is set only for
		// an already-approved cluster.
		titleControl = CmlApiBoundControl.createBound(
				FluidFsCluster.FluidFsClusterEulaApproveMethod.gApproverTitle,
				approverTitle);
	}

	/**
	 * Adds the components in a fixed sequence: the agreement scroll pane, then addSection, then
	 * the name field, then the title field. createControls must run first, or these calls receive
	 * null fields.
	 */
	private void addControls() {
		addComponent(scrollPane);
		addSection();
		addBound(nameControl);
		addBound(titleControl);
	}

	/**
	 * Runs createControls and then addControls, and only then sets the text, because comp is null
	 * until createControls runs. It always returns okay. The progress panel argument is not used
	 * here.
	 */
	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		createControls();
		addControls();
		// Copies the prebuilt agreement into the text area. The builder is not cleared, so it
		// still holds the text after this call.
		comp.setText(eula.toString());
		return CmlDialogAnswer.okay();
	}

	/**
	 * Runs only after validateAndSetBounds has passed in goForward. It rechecks that both fields
	 * are filled, then starts the approval without waiting for it to finish, returning okay right
	 * after the task is handed off.
	 */
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		// Returns the validation answer unchanged on error, so the caller gets the catalog message
		// that names the empty field.
		CmlDialogAnswer answer = validateControls();
		if (answer.isHasError()) {
			return answer;
		}
		// Starts the approval asynchronously and passes the resulting task, the current service
		// and the progress panel to the inherited handler. The okay below therefore means the task
		// was started, not that it finished.
		this.handleAsyncTask(ConnectionManager.getService(),
				method.startMethodAsync(), refreshPanel);
		return CmlDialogAnswer.okay();
	}

	/**
	 * Checks the name field first and then the title field, returning at the first empty one. For
	 * example, if both are empty, only the name message is returned. If the name is "A" and the
	 * title is empty, the message names the title attribute. isEmpty checks only the length, so a
	 * field holding just spaces passes.
	 */
	private CmlDialogAnswer validateControls() {
		if (nameControl.getTextField().getText().isEmpty()) {
			// Builds the error from the catalog key NAS_MustBeProvided, filled with the UI string
			// of the empty field's bound attribute.
			return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage(
					"NAS_MustBeProvided", nameControl.getAttribute()
							.getUiString()));
		}
		// Reached only when the name field has text. The title rule is the same as the name rule.
		if(titleControl.getTextField().getText().isEmpty()) {
			return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage(
					"NAS_MustBeProvided", titleControl.getAttribute()
							.getUiString()));
		}
		// Both fields hold at least one character, so the approval may proceed.
		return CmlDialogAnswer.okay();
	}

	/**
	 * Always false, so this page offers no back button. This matches goBackward, which takes no
	 * action.
	 */
	public boolean supportBackButton() {
		return false;
	}

	/**
	 * Always true. The forward button is the only way this page submits the approval.
	 */
	public boolean supportForwardButton() {
		return true;
	}

	/**
	 * Always false, so there is no skip button. skip still returns okay if it is called.
	 */
	public boolean supportSkipButton() {
		return false;
	}

	/**
	 * Pairs with supportBackButton returning false.
	 */
	public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		// Do Nothing
		return null;
	}

	/**
	 * Returns okay without changing anything, so calling it leaves the approval method and the
	 * fields untouched.
	 */
	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	/**
	 * No work is needed when the page is selected, because the controls are built in setupUi and
	 * the text is already in place.
	 */
	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}

	/**
	 * Runs the inherited bound check first and then runApiMethod. Any RallarelApiMethodException
	 * raised while starting the call is shown in a dialog and turned into an error answer, so the
	 * wizard stays on this page instead of receiving the exception.
	 */
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		// The inherited check runs before this panel's own empty-field test. If it fails, a bare
		// error is returned instead of its answer, so any message that answer carried is not
		// passed on to the wizard.
		CmlDialogAnswer answer = this.validateAndSetBounds();
		if (answer.isHasError()) {
			return CmlDialogAnswer.error();
		}
		// Only a RallarelApiMethodException is caught here. Any other exception thrown by
		// runApiMethod reaches the wizard unchanged.
		try {
			return this.runApiMethod(refreshPanel);
		} catch (RallarelApiMethodException e) {
			// Shows the exception to the user before returning the error, so the failure is
			// visible even though the answer itself carries no text.
			CmlUiUtil.showExceptionDialog(e);
			return CmlDialogAnswer.error();
		}
	}

	/**
	 * Returns null rather than a label string for the forward button.
	 */
	public String getForwardButtonLabel() {
		return null;
	}
}
