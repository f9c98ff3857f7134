/*
 * Client side of a session with a remote download server: it keeps the user's settings and links
 * in a UserDat stored by Java serialization, sends requests, and turns replies into link updates
 * and DaunyOutput calls. Each request goes out either as a DaunyMessage or as a text line, chosen
 * by m_bCSend, and replies arrive through the two OnReceive overloads. In text mode a Get or
 * Update run is a chain: each reply advances m_iActual or m_iUpdate and sends the next line.
 * Meanwhile m_bTransmitting and m_bBusy make isSendAble refuse other requests. Text REGET and
 * RMFILEID replies are matched to links through m_vPending in send order.
 */
package com.dorvilix.client;

import com.dorvilix.DaunyMessage;
import com.dorvilix.Link;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Connection state such as m_bConnected and m_bCSend, and the Open, Send and Close calls, are
 * inherited from Socket_Com. This class decides what to send and how to react to what OnReceive
 * gets.
 */
public class DaunySocket extends Socket_Com {

    /**
     * True while a text-mode Get run walks the link list. It is set in requestGet and cleared when
     * SendGet runs past the last link, on an ERROR reply, or when a reply fails to parse.
     */
    boolean m_bTransmitting;
    /**
     * True while a text line sent by SendGet or SendUpdate awaits its reply. Each non-ERROR text
     * reply clears it before its handler possibly sends the next line and sets it again.
     */
    boolean m_bBusy;
    /**
     * Set only by a successful login reply in either protocol. isSendAble requires it unless the
     * user data is set for a proxy.
     */
    boolean m_bLogged_in = false;
    /**
     * Gates ReadUserData and SaveUserData; when false, both return false without touching the
     * file.
     */
    boolean m_bIOrights = true;

    DaunyOutput m_master;

    UserDat m_userdat;
    String m_sSavefile = "user.dat";
    /**
     * Index into the link list of the link a text Get run is working on; SendGet moves it past
     * links of negative type.
     */
    int m_iActual;
    /**
     * Position in m_links_to_update of the id whose STATUS reply is awaited. It is reset to 0 when
     * a run ends, in Reset, and when a reply fails to parse.
     */
    int m_iUpdate;
    /**
     * First link index sent by an object-mode Get; Receive_Get applies the reply's links starting
     * at this index.
     */
    int m_iStartGet;
    int m_iEndGet;
    /**
     * Ids that a text Update run asks STATUS for, in order. The run stops at the array end or at
     * the first -1.
     */
    int[] m_links_to_update;
    // links of the text protocol's Reget and RMFILEID requests, in the order they were sent
    Vector m_vPending = new Vector();
    /**
     * Password sent by a text CHANGEPASSW, kept until the reply so it is stored only if the reply
     * is exactly CHANGEPASSW OK.
     */
    String m_sNewPwd;

    /**
     * Loads saved user data when iorights allows. If that is not allowed or the load fails, it
     * starts from a new UserDat with the counters and flags reset.
     */
    public DaunySocket(DaunyOutput master, boolean iorights) {
        m_master = master;
        m_bIOrights = iorights;
        if (!ReadUserData()) {
            m_userdat = new UserDat();
            m_iStartGet = 0;
            m_iEndGet = 0;
            Reset(false);
        }
    }

    /**
     * Naming a save file also turns file access back on, so a socket built without rights can
     * still read and save once a file is set.
     */
    public void setSaveFile(String saveFile) {
        m_sSavefile = saveFile;
        m_bIOrights = true;
    }

    /**
     * Clears the run counters and both busy flags so isSendAble accepts requests again; passing
     * true also empties the link list.
     */
    public void Reset(boolean which) {
        m_iActual = 0;
        m_iUpdate = 0;
        m_bTransmitting = false;
        m_bBusy = false;
        if (which) {
            m_userdat.emptyLinks();
        }
    }

    /**
     * A request may be sent only when logged in, or when the user data is set for a proxy, and
     * only while no text Get run or awaited text reply is in progress. Example: during a Get run
     * m_bTransmitting is true, so every request method returns without sending.
     */
    public boolean isSendAble() {
        if ((!m_bLogged_in && !m_userdat.isProxy()) || m_bTransmitting || m_bBusy) {
            return false;
        }
        return true;
    }

    public boolean isLogged_in() {
        return m_bLogged_in;
    }

    /**
     * Opens a connection only when none is up, then sends the user name and password as the login
     * request.
     */
    protected void Login() {
        if (!m_bConnected) {
            // m_bCSend is set before Open and read again after it, so which login form goes out
            // depends on its value once Open returns.
            m_bCSend = true;
            if (Open(m_userdat.getServer(), m_userdat.getPort())) {
                if (m_bCSend) {
                    Vector param = new Vector();
                    param.add(m_userdat.getUser());
                    param.add(m_userdat.getPwd());
                    DaunyMessage newMessage = new DaunyMessage(param);
                    newMessage.setType(DaunyMessage.MSG_LOGIN);
                    Send(newMessage);
                } else {
                    String message = "LOGIN " + m_userdat.getUser() + " " + m_userdat.getPwd();
                    Send(message);
                }
                // The echo to the output shows the user but masks the password.
                m_master.UpdateSend(0, "Login " + m_userdat.getUser() + " ***");
            } else {
                // Open failed; the message names the server and port that were tried.
                m_master.setOutput(100, "Not connected!\n" + "No server was found \n" + "at " + m_userdat.getServer() + "\n on portnumber " + m_userdat.getPort() + ".");
            }
        } else {
            m_master.setOutput(6, "You are already connected !");
        }
    }

    /**
     * Only the server's reply, MSG_LOGOUT or a text line starting with Bye, closes the socket and
     * clears the login flag.
     */
    public void requestLogout() {
        if (isSendAble()) {
            if (m_bCSend) {
                DaunyMessage newMessage = new DaunyMessage(null);
                newMessage.setType(DaunyMessage.MSG_LOGOUT);
                Send(newMessage);
            } else {
                Send("Logout");
            }
            m_master.UpdateSend(0, "Logout");
        }
    }

    /**
     * In object mode both the old and the new password go to the server, and the stored password
     * is taken from the reply. In text mode only the new one is sent, and it is kept in m_sNewPwd
     * until the answer arrives.
     */
    public void requestChangePWD(String newpwd) {
        if (isSendAble()) {
            if (m_bCSend) {
                Vector parameter = new Vector();
                parameter.add(m_userdat.getPwd());
                parameter.add(newpwd);
                DaunyMessage newMessage = new DaunyMessage(parameter);
                newMessage.setType(DaunyMessage.MSG_CHANGEPWD);
                Send(newMessage);
            } else {
                m_sNewPwd = newpwd;
                String message = "CHANGEPASSW " + newpwd;
                Send(message);
            }
            m_master.UpdateSend(0, "ChangePwd");
        }
    }

    public void requestServerVersion() {
        if (isSendAble()) {
            if (m_bCSend) {
                DaunyMessage newMessage = new DaunyMessage(null);
                newMessage.setType(DaunyMessage.MSG_VERSION);
                Send(newMessage);
            } else {
                String message = "VER";
                Send(message);
            }
            m_master.UpdateSend(0, "VER");
        }
    }

    /**
     * The text name is VAR; the reply carries four counts, shown as downloads, queued, finished
     * and users online.
     */
    public void requestServerStatus() {
        if (isSendAble()) {
            if (m_bCSend) {
                DaunyMessage newMessage = new DaunyMessage(null);
                newMessage.setType(DaunyMessage.MSG_SERVERSTATUS);
                Send(newMessage);
            } else {
                String message = "VAR";
                Send(message);
            }
            m_master.UpdateSend(0, "VAR");
        }
    }

    public void requestUsers() {
        if (isSendAble()) {
            if (m_bCSend) {
                DaunyMessage newMessage = new DaunyMessage(null);
                newMessage.setType(DaunyMessage.MSG_USERS);
                Send(newMessage);
            } else {
                String message = "USERS";
                Send(message);
            }
            m_master.UpdateSend(0, "USERS");
        }
    }

    /**
     * Asks for the state of every link whose type is -1, which are the links a Get has already
     * handed to the server. Master busy is set here and is cleared by the object reply, or when
     * the text run sends its last STATUS reply.
     */
    public void requestUpdate() {
        if (isSendAble()) {
            m_master.setBusy(true);
            if (m_bCSend) {
                Vector parameter = new Vector();
                for (int i = 0; i < m_userdat.numberofLinks(); i++) {
                    Link thislink = m_userdat.getLink(i);
                    if (thislink.getType() == -1) {
                        parameter.add(new Integer(thislink.getID()));
                    }
                }
                DaunyMessage newMessage = new DaunyMessage(parameter);
                newMessage.setType(DaunyMessage.MSG_UPDATE);
                Send(newMessage);
            } else {
                // In text mode the array is sized for all links, but only the -1 ids are copied.
                // Example: links of types -1, 0, -1 with ids 7, 8, 9 give {7, 9, -1}, so STATUS 7
                // and STATUS 9 are sent one after the other.
                m_links_to_update = new int[m_userdat.numberofLinks()];
                int n = 0;
                for (int i = 0; i < m_userdat.numberofLinks(); i++) {
                    Link l = m_userdat.getLink(i);
                    int iType = l.getType();
                    if (iType == -1) {
                        m_links_to_update[n++] = l.getID();
                    }
                }
                // -1 marks the end of the ids to query
                if (n < m_links_to_update.length) {
                    // When every link qualifies there is no room for the marker, and SendUpdate
                    // stops at the array length instead.
                    m_links_to_update[n] = -1;
                }
                // Sends only the first STATUS; each STATUS reply in OnReceive bumps m_iUpdate and
                // calls SendUpdate for the next id. m_iUpdate is not reset here; it is already 0
                // after any run that ended or failed.
                SendUpdate();
            }
            m_master.UpdateSend(0, "Update");
        }
    }

    /**
     * Text mode only: it takes link positions, not ids, and converts them. There is no -1 marker,
     * so the run covers the whole array. In object mode it returns without sending anything.
     */
    public void requestUpdate(int[] list_to_update) {
        if (isSendAble()) {
            if (m_bCSend) {
                return;
            }
            m_master.setBusy(true);
            m_links_to_update = new int[list_to_update.length];
            for (int i = 0; i < list_to_update.length; i++) {
                m_links_to_update[i] = m_userdat.getLink(list_to_update[i]).getID();
            }
            SendUpdate();
        }
    }

    /**
     * Object mode sends one MSG_GET holding the first link of type 0 and every link after it,
     * whatever their types. Text mode starts a run that SendGet walks, one link per reply.
     */
    public void requestGet() {
        if (isSendAble()) {
            if (m_bCSend) {
                // send every link from the first new one (type 0) onwards
                boolean take = false;
                Vector parameter = new Vector();
                for (int i = 0; i < m_userdat.numberofLinks(); i++) {
                    Link thislink = m_userdat.getLink(i);
                    if (thislink.getType() == 0 && !take) {
                        take = true;
                        m_iStartGet = i;
                    }
                    if (take) {
                        parameter.add(thislink);
                    }
                }
                // With no type-0 link nothing is sent and m_iStartGet keeps its previous value.
                if (!parameter.isEmpty()) {
                    m_iEndGet = m_userdat.numberofLinks() - 1;
                    DaunyMessage newMessage = new DaunyMessage(parameter);
                    newMessage.setType(DaunyMessage.MSG_GET);
                    Send(newMessage);
                    m_master.UpdateSend(0, "Get");
                }
                return;
            }
            // Resetting m_iActual makes the run start at the first link; SendGet skips those of
            // negative type.
            m_iActual = 0;
            m_bTransmitting = true;
            SendGet();
        }
    }

    /**
     * Only a link whose type is not 0, one the client has already sent, can be re-requested; a
     * type-0 link is ignored.
     */
    public void requestReget(int which) {
        if (isSendAble()) {
            Link this_link = m_userdat.getLink(which);
            if (this_link.getType() != 0) {
                if (m_bCSend) {
                    Vector parameter = new Vector();
                    parameter.add(new Integer(this_link.getID()));
                    DaunyMessage newMessage = new DaunyMessage(parameter);
                    newMessage.setType(DaunyMessage.MSG_REGET);
                    Send(newMessage);
                } else {
                    // The link is queued before the line is sent so the matching REGET reply finds
                    // it; replies are paired with requests in send order.
                    m_vPending.add(this_link);
                    Send("Reget " + this_link.getID());
                }
                m_master.UpdateSend(0, "Reget " + this_link.getID());
            }
        }
    }

    /**
     * Object mode only: the given ids go out unchanged in one MSG_REGET, and nothing is echoed to
     * the output.
     */
    public void requestReget(Vector which) {
        if (isSendAble() && m_bCSend) {
            Vector parameter = new Vector();
            parameter.addAll(which);
            DaunyMessage newMessage = new DaunyMessage(parameter);
            newMessage.setType(DaunyMessage.MSG_REGET);
            Send(newMessage);
        }
    }

    /**
     * The two forms order the fields differently. The object carries filename, directory, info;
     * the text line carries directory, filename, info, each in quotes.
     */
    public void requestStore(String filename, String info) {
        if (isSendAble()) {
            if (m_bCSend) {
                Vector parameter = new Vector();
                parameter.add(filename);
                parameter.add(getDir());
                parameter.add(info);
                DaunyMessage newMessage = new DaunyMessage(parameter);
                newMessage.setType(DaunyMessage.MSG_STORE);
                Send(newMessage);
            } else {
                String message = "STORE \"" + getDir() + "\" \"" + filename + "\" \"" + info + "\"";
                Send(message);
            }
            m_master.UpdateSend(0, "Store " + filename);
        }
    }

    public void requestSysInfo() {
        if (isSendAble()) {
            if (m_bCSend) {
                DaunyMessage newMessage = new DaunyMessage(null);
                newMessage.setType(DaunyMessage.MSG_SYSINFO);
                Send(newMessage);
            } else {
                String message = "SYSINFO";
                Send(message);
            }
            m_master.UpdateSend(0, "SysInfo");
        }
    }

    /**
     * pos is a link index, and the link's server id is what goes out. The text STOP reply is only
     * checked for OK and logged.
     */
    public void requestStop(int pos) {
        if (isSendAble()) {
            int link_id = m_userdat.getLink(pos).getID();
            if (m_bCSend) {
                Vector parameter = new Vector();
                parameter.add(new Integer(link_id));
                DaunyMessage newMessage = new DaunyMessage(parameter);
                newMessage.setType(DaunyMessage.MSG_STOP);
                Send(newMessage);
            } else {
                Send("STOP " + link_id);
            }
        }
    }

    public void requestStop(Vector ids) {
        if (isSendAble() && m_bCSend) {
            Vector parameter = new Vector();
            parameter.addAll(ids);
            DaunyMessage newMessage = new DaunyMessage(parameter);
            newMessage.setType(DaunyMessage.MSG_STOP);
            Send(newMessage);
        }
    }

    /**
     * Passes a raw command, either as a MSG_UNKNOWN object carrying the string or as the text line
     * itself.
     */
    public void requestSend(String command) {
        if (isSendAble()) {
            if (m_bCSend) {
                Vector parameter = new Vector();
                parameter.add(command);
                DaunyMessage newMessage = new DaunyMessage(parameter);
                newMessage.setType(DaunyMessage.MSG_UNKNOWN);
                Send(newMessage);
            } else {
                Send(command);
            }
            m_master.UpdateSend(0, command);
        }
    }

    /**
     * Text mode only. The link is queued in m_vPending and is removed from the local list only
     * when the RMFILEID reply says OK.
     */
    public void requestRemoveFile(int pos) {
        if (isSendAble()) {
            Link this_link = m_userdat.getLink(pos);
            if (!m_bCSend) {
                m_vPending.add(this_link);
                String command = "RMFILEID " + this_link.getID();
                System.out.println(command);
                Send(command);
            }
        }
    }

    /**
     * Clears the login flag and the pending queue, so replies on a new connection are not paired
     * with links queued on the old one. The notice is shown only if a session was open.
     */
    void OnClose() {
        if (m_bLogged_in) {
            m_master.setOutput(5, "Form Server disconneted!");
        }
        m_bLogged_in = false;
        m_vPending.clear();
    }

    /**
     * Dispatches an object reply by its type to the matching Receive_ method; unknown types are
     * dropped. Any exception, such as a missing or wrongly typed parameter, is printed and
     * swallowed here.
     */
    void OnReceive(DaunyMessage message) {
        try {
            switch (message.getType()) {
                case DaunyMessage.MSG_LOGIN:
                    Receive_Login(message);
                    break;
                case DaunyMessage.MSG_LOGOUT:
                    Receive_Logout(message);
                    break;
                case DaunyMessage.MSG_CHANGEPWD:
                    Receive_ChangePWD(message);
                    break;
                case DaunyMessage.MSG_VERSION:
                    Receive_Version(message);
                    break;
                case DaunyMessage.MSG_SERVERSTATUS:
                    Receive_ServerStatus(message);
                    break;
                case DaunyMessage.MSG_USERS:
                    Receive_Users(message);
                    break;
                case DaunyMessage.MSG_GET:
                    Receive_Get(message);
                    break;
                case DaunyMessage.MSG_UPDATE:
                    Receive_Update(message);
                    break;
                case DaunyMessage.MSG_REGET:
                    Receive_Reget(message);
                    break;
                case DaunyMessage.MSG_STOP:
                    Receive_Stop(message);
                    break;
                case DaunyMessage.MSG_STORE:
                    Receive_Store(message);
                    break;
                case DaunyMessage.MSG_SYSINFO:
                    Receive_SysInfo(message);
                    break;
                case DaunyMessage.MSG_LIFEBEEP:
                    Receive_LifeBeep(message);
                    break;
                case DaunyMessage.MSG_ADDUSER:
                    Receive_AddUser(message);
                    break;
                case DaunyMessage.MSG_DELUSER:
                    Receive_DelUser(message);
                    break;
                case DaunyMessage.MSG_GETLINKS:
                    Receive_GetDownloads(message);
                    break;
                case DaunyMessage.MSG_DELDOWNLOAD:
                    Receive_DelDownload(message);
                    break;
                case DaunyMessage.MSG_SETMAXDOWNLOADS:
                    Receive_SetMaxDownloads(message);
                    break;
                case DaunyMessage.MSG_GETMAXDOWNLOADS:
                    Receive_GetMaxDownloads(message);
                    break;
                case DaunyMessage.MSG_GETUSERS:
                    Receive_GetUsers(message);
                    break;
                case DaunyMessage.MSG_USERENABLE:
                    Receive_UserEnable(message);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            System.out.println("ERROR IN ON_RECEIVE");
            e.printStackTrace();
        }
    }

    /**
     * On success, parameter 0 is a Boolean admin flag that chooses output key 10000 or key 0 with
     * value 0. On failure the server's error code is shifted up by one so that 0 still means
     * success. Example: code 2 reports 3, and a missing code reports 1, the same value the text
     * protocol uses.
     */
    void Receive_Login(DaunyMessage message) {
        if (message.getSuxcess()) {
            boolean admin = (Boolean) message.getParameters().get(0);
            m_bLogged_in = true;
            if (admin) {
                m_master.setOutput(10000, null);
            } else {
                m_master.setOutput(0, new Integer(0));
            }
        } else {
            m_bLogged_in = false;
            int error;
            try {
                error = (Integer) message.getParameters().get(0);
            } catch (Exception e) {
                error = 0;
            }
            m_master.setOutput(0, new Integer(error + 1));
            Close();
        }
    }

    void Receive_Logout(DaunyMessage message) {
        Close();
        m_bLogged_in = false;
    }

    /**
     * Joins the names with a space before each; an empty list yields an empty string.
     */
    void Receive_Users(DaunyMessage message) {
        if (message.getSuxcess()) {
            String result = "";
            Enumeration users_online = message.getParameters().elements();
            while (users_online.hasMoreElements()) {
                result += " " + users_online.nextElement();
            }
            m_master.setOutput(2, result);
        }
    }

    /**
     * Each parameter becomes one line, followed by a newline.
     */
    void Receive_Version(DaunyMessage message) {
        if (message.getSuxcess()) {
            String result = "";
            Enumeration lines = message.getParameters().elements();
            while (lines.hasMoreElements()) {
                result += lines.nextElement() + "\n";
            }
            m_master.setOutput(3, result);
        }
    }

    /**
     * Expects at least four parameters; fewer make get throw, which OnReceive catches, so nothing
     * is shown.
     */
    void Receive_ServerStatus(DaunyMessage message) {
        if (message.getSuxcess()) {
            String result = "Downloads: " + message.getParameters().get(0) + "\n";
            result += "Queued: " + message.getParameters().get(1) + "\n";
            result += "Finished: " + message.getParameters().get(2) + "\n";
            result += "Users online: " + message.getParameters().get(3);
            m_master.setOutput(1, result);
        }
    }

    /**
     * Stores the password the server returns in parameter 0, not the one given to
     * requestChangePWD.
     */
    void Receive_ChangePWD(DaunyMessage message) {
        if (message.getSuxcess()) {
            m_master.setOutput(7, new Boolean(true));
            m_userdat.setPwd((String) message.getParameters().get(0));
        } else {
            m_master.setOutput(7, new Boolean(false));
        }
    }

    /**
     * Merges the returned link states into the list only on success. It always forwards the reply
     * and clears master busy, so a failed update still ends the busy state that requestUpdate set.
     */
    void Receive_Update(DaunyMessage message) {
        if (message.getSuxcess()) {
            Vector parameter = message.getParameters();
            m_userdat.updateLinks(parameter);
        }
        m_master.UpdateReceive(message.getType(), message.getParameters());
        m_master.setBusy(false);
    }

    /**
     * Replaces the links from m_iStartGet onward with the returned ones, so the list must not
     * change between requestGet and this reply.
     */
    void Receive_Get(DaunyMessage message) {
        if (message.getSuxcess()) {
            System.out.println("RECEIVE_GET");
            Vector parameter = message.getParameters();
            m_userdat.updateLinks(m_iStartGet, parameter);
        }
        m_master.UpdateReceive(message.getType(), message.getParameters());
    }

    /**
     * Reget and stop replies are treated as link-state replies, so they reuse the update merge and
     * also clear master busy.
     */
    void Receive_Reget(DaunyMessage message) {
        Receive_Update(message);
    }

    void Receive_Stop(DaunyMessage message) {
        Receive_Update(message);
    }

    void Receive_Store(DaunyMessage message) {
        message.getSuxcess();
    }

    /**
     * Each parameter becomes one line of the system info text.
     */
    void Receive_SysInfo(DaunyMessage message) {
        if (message.getSuxcess()) {
            String result = "";
            Vector parameter = message.getParameters();
            for (int i = 0; i < parameter.size(); i++) {
                result += parameter.get(i) + "\n";
            }
            m_master.setOutput(4, result);
        }
    }

    // answers the server's keep-alive by echoing it back
    void Receive_LifeBeep(DaunyMessage message) {
        message.setSuxcess(true);
        Send(message);
    }

    /**
     * Handles one text reply; the raw line always goes to the output first. Before login only
     * LOGIN lines matter. After login, CHANGEPASSW and ERROR replies are tested first, then the
     * first word picks the handler.
     */
    void OnReceive(String message) {
        try {
            m_master.UpdateReceive(0, message);
            // LOGIN OK is the only success. Any other line starting with LOGIN is a failure,
            // reported as 1, and closes the socket. Other lines are ignored until login.
            if (!m_bLogged_in) {
                if (message.equals("LOGIN OK")) {
                    m_bLogged_in = true;
                    m_master.setOutput(0, new Integer(0));
                } else if (message.startsWith("LOGIN")) {
                    m_master.setOutput(0, new Integer(1));
                    Close();
                }
            } else {
                Link pending = null;
                // The queued link is popped before dispatch even when the reply turns out to be an
                // error, so the queue stays aligned with the requests that were sent.
                if ((message.startsWith("REGET") || message.startsWith("RMFILEID")) && !m_vPending.isEmpty()) {
                    pending = (Link) m_vPending.remove(0);
                }
                // Tested before the ERROR check, so a CHANGEPASSW ERROR line counts as a failed
                // change and is shown as false under key 7, as in object mode.
                if (message.startsWith("CHANGEPASSW")) {
                    boolean changed = message.equals("CHANGEPASSW OK");
                    if (changed) {
                        m_userdat.setPwd(m_sNewPwd);
                    }
                    m_master.setOutput(7, new Boolean(changed));
                } else if (((String) getParameter(1, " ", message).get(1)).equals("ERROR")) {
                    m_master.setOutput(100, message);
                    m_bTransmitting = false;
                    m_bBusy = false;
                } else {
                    // cleared first: a handler that sends the next STATUS or GET sets it again
                    m_bBusy = false;
                    // The checks below are separate ifs, but no two of these prefixes can start
                    // the same line, so at most one handler runs.
                    if (message.startsWith("Bye")) {
                        Close();
                        m_bLogged_in = false;
                    }
                    if (message.startsWith("VAR")) {
                        // Tokens 1 to 4 are the four counts, in order.
                        String result = "Downloads: " + getParameter(1, " ", message).get(1) + "\n";
                        result += "Queued: " + getParameter(2, " ", message).get(1) + "\n";
                        result += "Finished: " + getParameter(3, " ", message).get(1) + "\n";
                        result += "Users online: " + getParameter(4, " ", message).get(1);
                        m_master.setOutput(1, result);
                    }
                    if (message.startsWith("USERS")) {
                        String result = "";
                        // Reads tokens from 1 until getParameter reports not found; each name is
                        // followed by a space. An empty token also stops the loop.
                        for (int i = 1; ((Boolean) getParameter(i, " ", message).get(0)).booleanValue(); i++) {
                            result += getParameter(i, " ", message).get(1) + " ";
                        }
                        m_master.setOutput(2, result);
                    }
                    if (message.startsWith("VER")) {
                        // Drops the four characters VER and a space; a bare VER line throws and is
                        // caught below.
                        m_master.setOutput(3, message.substring(4));
                    }
                    if (message.startsWith("SYSINFO")) {
                        // Token 3 is shown as System and token 4 as Space, so the display order
                        // differs from the order received.
                        String result = "Files: " + getParameter(1, " ", message).get(1);
                        result += "\n";
                        result += "Stored: " + getParameter(2, " ", message).get(1);
                        result += "\n";
                        result += "Space: " + getParameter(4, " ", message).get(1);
                        result += "\n";
                        result += "System: " + getParameter(3, " ", message).get(1);
                        m_master.setOutput(4, result);
                    }
                    if (message.startsWith("STATUS")) {
                        // STATUS tokens used are 1 id, 3 path, 4 size, 5 state, 6 error and 8
                        // progress; tokens 2 and 7 are skipped. The path is cut to its last
                        // segment, so /a/b/file.zip becomes file.zip.
                        int id = Integer.parseInt((String) getParameter(1, " ", message).get(1));
                        String name = (String) getParameter(3, " ", message).get(1);
                        int index = name.lastIndexOf("/");
                        if (index != -1) {
                            name = name.substring(index + 1);
                        }
                        long size = Long.parseLong((String) getParameter(4, " ", message).get(1));
                        String sState = (String) getParameter(5, " ", message).get(1);
                        String sError = (String) getParameter(6, " ", message).get(1);
                        int download_progress = Integer.parseInt((String) getParameter(8, " ", message).get(1));
                        // An id with no local link is skipped, but the run still moves on to the
                        // next id.
                        Link thislink = m_userdat.getLinkWithId(id);
                        if (thislink != null) {
                            thislink.setFileName(name);
                            thislink.Update(id, size, sState, sError);
                            thislink.setProgress(download_progress);
                        }
                        // Advancing and sending here is what drives the Update run. A parse
                        // failure above skips this step, and the catch resets m_iUpdate, which
                        // ends the run.
                        m_iUpdate++;
                        SendUpdate();
                    }
                    // Handled only while a Get run is active; tokens 1 to 3 are the new server id,
                    // the state and the error. The link at m_iActual is the one SendGet last sent,
                    // because SendGet stops at the first link it sends.
                    if (message.startsWith("GET") && m_bTransmitting) {
                        String parameter = (String) getParameter(1, " ", message).get(1);
                        int iID = Integer.parseInt(parameter);
                        String sState = (String) getParameter(2, " ", message).get(1);
                        String sError = (String) getParameter(3, " ", message).get(1);
                        Link thislink = m_userdat.getLink(m_iActual);
                        thislink.Update(iID, 0L, sState, sError);
                        // Type -1 marks the link as handed to the server, so later Updates query
                        // it and later Gets skip it.
                        thislink.setType(-1);
                        m_iActual++;
                        SendGet();
                    }
                    if (message.startsWith("REGET")) {
                        System.out.println("Receive: " + message);
                        // a Get sends REGET for a link of type 1, and then goes on with the next link
                        boolean get = pending == null && m_bTransmitting;
                        // A link queued by requestReget takes precedence; without one, the reply
                        // belongs to the Get run's current link.
                        Link this_link = get ? m_userdat.getLink(m_iActual) : pending;
                        int new_id = Integer.parseInt((String) getParameter(1, " ", message).get(1));
                        // Token 1 is the id the server gives the restarted download; the state
                        // becomes reget and progress restarts at zero.
                        this_link.Update(new_id, 0L, "reget", "");
                        this_link.setProgress(0.0f);
                        if (get) {
                            this_link.setType(-1);
                            m_iActual++;
                            SendGet();
                        }
                    }
                    if (message.startsWith("STOP")) {
                        System.out.println("Receive: " + message);
                        String result = (String) getParameter(1, " ", message).get(1);
                        if (!result.equals("OK")) {
                            System.out.println("Error");
                        }
                    }
                    if (message.startsWith("RMFILEID")) {
                        System.out.println("Receive: " + message);
                        String result = (String) getParameter(1, " ", message).get(1);
                        if (result.equals("OK")) {
                            // Compares by identity with the queued link; if the queue was empty,
                            // pending is null and no link is removed.
                            for (int i = 0; i < m_userdat.numberofLinks(); i++) {
                                if (m_userdat.getLink(i) == pending) {
                                    m_userdat.removeLinks(i, i);
                                }
                            }
                            m_master.UpdateReceive(2, null);
                        } else {
                            System.out.println("Error");
                        }
                    }
                }
            }
        } catch (Exception E) {
            // Any failure while parsing a reply after login, such as a non-numeric id or a missing
            // token, resets m_iUpdate and both flags so isSendAble accepts requests again.
            m_iUpdate = 0;
            m_bBusy = false;
            m_bTransmitting = false;
        }
    }

    /**
     * Sends at most one line. Starting at m_iActual, it skips links of negative type, sends for
     * the first remaining one, and leaves m_iActual on it for the reply handler. Example: with
     * types -1, 0, 1 and m_iActual 0, it sends GET for index 1. That reply moves to index 2, which
     * sends REGET, and that reply moves to 3, ending the run.
     */
    void SendGet() {
        // Without a connection, and with no proxy set, nothing here runs.
        if (m_bConnected || m_userdat.isProxy()) {
            while (m_iActual < m_userdat.numberofLinks()) {
                String sMessage;
                String sUrl;
                String sDir;
                int iRetries;
                int iSame;
                int iPriority;
                Link l = m_userdat.getLink(m_iActual);
                int iType = l.getType();
                if (iType < 0) {
                    m_iActual++;
                    continue;
                }
                switch (iType) {
                    // Type 0, a new link, sends GET with the quoted URL, the retries, the
                    // priority, the quoted directory and the getSame value.
                    case 0:
                        sUrl = l.getUrl();
                        iRetries = l.getRetries();
                        iSame = l.getSame();
                        sDir = l.getDir();
                        iPriority = l.getPriority();
                        sDir = "\"" + sDir + "\"";
                        sMessage = "GET \"" + sUrl + "\" " + iRetries + " " + " " + iPriority + " " + sDir + " " + iSame;
                        break;
                    // Type 1 asks the server to restart the link's existing id instead of sending
                    // its URL again.
                    case 1:
                        sMessage = "REGET " + l.getID();
                        break;
                    // Any type of 2 or above is also sent as GET with the same fields.
                    default:
                        sUrl = l.getUrl();
                        iRetries = l.getRetries();
                        iSame = l.getSame();
                        sDir = l.getDir();
                        sDir = "\"" + sDir + "\"";
                        iPriority = l.getPriority();
                        sMessage = "GET \"" + sUrl + "\" " + iRetries + " " + iPriority + " " + sDir + " " + iSame;
                        break;
                }
                // m_bBusy is set only when a line really goes out, and break stops after one link
                // so that sends and replies alternate.
                m_bBusy = true;
                Send(sMessage);
                break;
            }
            // Reached once the loop has run past the last link, either at once or after skipping;
            // the run ends and master busy is cleared.
            if (m_iActual >= m_userdat.numberofLinks()) {
                m_bTransmitting = false;
                m_bBusy = false;
                m_master.setBusy(false);
            }
        }
    }

    /**
     * Ends the Update run when the index passes the array or reaches the -1 marker, resetting
     * m_iUpdate for the next run; otherwise it sends STATUS for the current id. Example: with {7,
     * 9, -1}, index 0 sends STATUS 7, index 1 sends STATUS 9, and index 2 finds -1 and ends.
     */
    void SendUpdate() {
        if (m_iUpdate >= m_links_to_update.length || m_links_to_update[m_iUpdate] == -1) {
            m_iUpdate = 0;
            m_bTransmitting = false;
            m_bBusy = false;
            m_master.setBusy(false);
            return;
        }
        if (m_bConnected || m_userdat.isProxy()) {
            String sMessage = "STATUS " + m_links_to_update[m_iUpdate];
            m_bBusy = true;
            Send(sMessage);
        }
    }

    // returns { Boolean found, String value } for the which-th token of source
    public Vector getParameter(int which, String separator, String source) {
        // Token 0 is the first word. Each step starts where the previous token ended. A token
        // whose first character is a quote runs to its closing quote, any other runs to the next
        // separator, and the last token runs to the end of the string. Quotes are stripped and
        // spaces trimmed.
        Vector result = new Vector();
        int start = 0;
        int end = 0;
        try {
            // Example: for STATUS 12 x, token 1 spans positions 6 to 9 and gives 12. Token 2 finds
            // no further space, so end is -1 and it takes the rest, x. Token 3 starts at -1 and
            // reports not found.
            for (int i = 0; i <= which; i++) {
                start = end;
                if (start >= source.length() || start < 0) {
                    result.add(new Boolean(false));
                    result.add("");
                    return result;
                }
                // Looks one past start because start sits on the separator before the token, which
                // needs a one-character separator. Example: in X "a b" 3, token 1 gives a b,
                // because end moves past the closing quote.
                if (source.charAt(start + 1) == '\"') {
                    start++;
                    end = source.indexOf("\"", start + 1) + 1;
                } else {
                    end = source.indexOf(separator, start + 1);
                }
            }
            String parameter;
            if (end < 0) {
                parameter = source.substring(start).trim();
            } else {
                parameter = source.substring(start, end).trim();
            }
            // An empty token, as between two adjacent separators, makes charAt throw, so it is
            // reported as not found rather than as an empty value.
            if (parameter.charAt(0) == '\"') {
                parameter = parameter.substring(1);
            }
            if (parameter.charAt(parameter.length() - 1) == '\"') {
                parameter = parameter.substring(0, parameter.length() - 1);
            }
            result.add(new Boolean(true));
            result.add(parameter);
            return result;
        } catch (Exception E) {
            result.add(new Boolean(false));
            result.add("");
            return result;
        }
    }

    public void InsertLink(Link newlink) {
        m_userdat.addLink(newlink);
    }

    public void InsertLink(String newlink) {
        m_userdat.addLink(newlink);
    }

    public Enumeration getLinks() {
        return m_userdat.getLinks();
    }

    public Object[][] showLinks() {
        return m_userdat.showLinks();
    }

    /**
     * Clears m_bConnected so that the next Login, which does nothing while the flag is set, opens
     * a new connection with these settings.
     */
    public void setServer(String server, int port, String user, String pwd, boolean proxy, String proxyserver, int proxyport) {
        m_userdat.setServerInfo(server, port, user, pwd, proxy, proxyserver, proxyport);
        m_bConnected = false;
    }

    public void setDownload(String dir, int retries, int same, int priority) {
        m_userdat.setDownloadInfo(dir, retries, same, priority);
    }

    public String getDir() {
        return m_userdat.getDir();
    }

    public int getSame() {
        return m_userdat.getSame();
    }

    public int getRetries() {
        return m_userdat.getRetries();
    }

    public int getPriority() {
        return m_userdat.getPriority();
    }

    public String getUser() {
        return m_userdat.getUser();
    }

    public String getPwd() {
        return m_userdat.getPwd();
    }

    public String getServer() {
        return m_userdat.getServer();
    }

    public int getPort() {
        return m_userdat.getPort();
    }

    public boolean isProxy() {
        return m_userdat.isProxy();
    }

    public String getProxyServer() {
        return m_userdat.getProxyServer();
    }

    public int getProxyPort() {
        return m_userdat.getProxyPort();
    }

    public String getTelnet() {
        return m_userdat.getTelnet();
    }

    public String getFtp() {
        return m_userdat.getFtp();
    }

    public void setPrograms(String ftp, String telnet) {
        m_userdat.setPrograms(ftp, telnet);
    }

    public boolean File2Links(int mode, int which, String filename, String directory) {
        return m_userdat.File2Links(mode, which, filename, directory);
    }

    public boolean Links2File(int mode, int which, String filename) {
        return m_userdat.Links2File(mode, which, filename);
    }

    /**
     * Replaces m_userdat with the object read from m_sSavefile. If the file is missing, unreadable
     * or not a UserDat, it returns false and m_userdat keeps its previous value, which in the
     * constructor is still null.
     */
    public boolean ReadUserData() {
        try {
            if (!m_bIOrights) {
                return false;
            }
            try (FileInputStream filestream = new FileInputStream(new File(m_sSavefile));
                    ObjectInputStream in = new ObjectInputStream(filestream)) {
                m_userdat = (UserDat) in.readObject();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes the whole UserDat, links included, over m_sSavefile; any I/O or serialization failure
     * returns false.
     */
    public boolean SaveUserData() {
        try {
            if (!m_bIOrights) {
                return false;
            }
            try (FileOutputStream filestream = new FileOutputStream(new File(m_sSavefile));
                    ObjectOutputStream out = new ObjectOutputStream(filestream)) {
                out.writeObject(m_userdat);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * From here on, admin requests are sent only in object mode. In text mode nothing goes out,
     * but the output is still told that a request was made. The admin flag is true only when
     * adminUser is exactly 1.
     */
    public void addUser(String username,String passwd,String adminUser) {
        if(isSendAble()) {
            if (m_bCSend) {
                Vector parameter = new Vector();
                parameter.add(username);
                parameter.add(passwd);
                parameter.add(Boolean.valueOf("1".equals(adminUser)));
                DaunyMessage newMessage = new DaunyMessage(parameter);
                newMessage.setType(DaunyMessage.MSG_ADDUSER);
                Send(newMessage);
            }
            m_master.UpdateSend(DaunyMessage.MSG_ADDUSER, "ADDUSER");
        }
    }
    
    public void delUser(String username) {
        if(isSendAble()) {
            if (m_bCSend) {
                Vector parameter = new Vector();
                parameter.add(username);
                DaunyMessage newMessage = new DaunyMessage(parameter);
                newMessage.setType(DaunyMessage.MSG_DELUSER);
                Send(newMessage);
            }
            m_master.UpdateSend(DaunyMessage.MSG_DELUSER, "DELUSER");
        }
    }
    
    public void getLinks(String username) {
        if(isSendAble()) {
            if (m_bCSend) {
                Vector parameter = new Vector();
                parameter.add(username);
                DaunyMessage newMessage = new DaunyMessage(parameter);
                newMessage.setType(DaunyMessage.MSG_GETLINKS);
                Send(newMessage);
            }
            m_master.UpdateSend(DaunyMessage.MSG_GETLINKS, "GETDOWNLAODS");
        }
    }
    
    public void delDownload(String downloadid) {
        if(isSendAble()) {
            if (m_bCSend) {
                Vector parameter = new Vector();
                // A downloadid that is not a decimal integer throws NumberFormatException to the
                // caller.
                parameter.add(new Integer(downloadid));
                DaunyMessage newMessage = new DaunyMessage(parameter);
                newMessage.setType(DaunyMessage.MSG_DELDOWNLOAD);
                Send(newMessage);
            }
            m_master.UpdateSend(DaunyMessage.MSG_DELDOWNLOAD, "DELDOWNLAOD");
        }
    }

    public void delDownload(Vector downloadid) {
        if(isSendAble()) {
            if (m_bCSend) {
                Vector parameter = new Vector();
                parameter.addAll(downloadid);
                DaunyMessage newMessage = new DaunyMessage(parameter);
                newMessage.setType(DaunyMessage.MSG_DELDOWNLOAD);
                Send(newMessage);
            }
            m_master.UpdateSend(DaunyMessage.MSG_DELDOWNLOAD, "DELDOWNLAOD");
        }
    }
    
    public void setMaxDownloads(String number) {
        if(isSendAble()) {
            if (m_bCSend) {
                Vector parameter = new Vector();
                // A number that is not a decimal integer throws NumberFormatException to the
                // caller.
                parameter.add(new Integer(number));
                DaunyMessage newMessage = new DaunyMessage(parameter);
                newMessage.setType(DaunyMessage.MSG_SETMAXDOWNLOADS);
                Send(newMessage);
            }
            m_master.UpdateSend(DaunyMessage.MSG_SETMAXDOWNLOADS, "SETMAXDOWNLAODS");
        }
    }
    
    public void getMaxDownloads() {
        if(isSendAble()) {
            if (m_bCSend) {
                DaunyMessage newMessage = new DaunyMessage(null);
                newMessage.setType(DaunyMessage.MSG_GETMAXDOWNLOADS);
                Send(newMessage);
            }
            m_master.UpdateSend(DaunyMessage.MSG_GETMAXDOWNLOADS, "GETMAXDOWNLAODS");
        }
    }
    
    public void getUsers() {
        if(isSendAble()) {
            if (m_bCSend) {
                DaunyMessage newMessage = new DaunyMessage(null);
                newMessage.setType(DaunyMessage.MSG_GETUSERS);
                Send(newMessage);
            }
            m_master.UpdateSend(DaunyMessage.MSG_GETUSERS, "GETUSERS");
        }
    }

    public void userEnable(String username, String enable) {
        if(isSendAble()) {
            if (m_bCSend) {
                Vector parameter = new Vector();
                parameter.add(username);
                // new Boolean(String) is true only for true in any letter case; every other value,
                // null included, sends false.
                parameter.add(new Boolean(enable));
                DaunyMessage newMessage = new DaunyMessage(parameter);
                newMessage.setType(DaunyMessage.MSG_USERENABLE);
                Send(newMessage);
            }
            m_master.UpdateSend(DaunyMessage.MSG_USERENABLE, "USERENABLE");
        }
    }

    /**
     * Success reports 0; a failure passes the server's first parameter through, so a failed reply
     * must carry one.
     */
    void Receive_AddUser(DaunyMessage message) {
        if (message.getSuxcess()) {
            m_master.setOutput(DaunyMessage.MSG_ADDUSER, new Integer(0));
        } else {
            m_master.setOutput(DaunyMessage.MSG_ADDUSER, message.getParameters().get(0));
        }
    }

    /**
     * Same scheme as adding a user: 0 on success, the server's first parameter on failure.
     */
    void Receive_DelUser(DaunyMessage message) {
        if (message.getSuxcess()) {
            m_master.setOutput(DaunyMessage.MSG_DELUSER, new Integer(0));
        } else {
            m_master.setOutput(DaunyMessage.MSG_DELUSER, message.getParameters().get(0));
        }
    }

    /**
     * Hands the returned list to the output on success and null on failure, so the receiver tells
     * the two apart by null.
     */
    void Receive_GetDownloads(DaunyMessage message) {
        Vector links = null;
        if (message.getSuxcess()) {
            links = message.getParameters();
        }
        m_master.setOutput(DaunyMessage.MSG_GETLINKS, links);
    }

    void Receive_DelDownload(DaunyMessage message) {
        if (message.getSuxcess()) {
            m_master.setOutput(DaunyMessage.MSG_DELDOWNLOAD, new Integer(0));
        } else {
            m_master.setOutput(DaunyMessage.MSG_DELDOWNLOAD, message.getParameters().get(0));
        }
    }

    /**
     * This reply passes no error detail: 0 for success, 1 for failure.
     */
    void Receive_SetMaxDownloads(DaunyMessage message) {
        if (message.getSuxcess()) {
            m_master.setOutput(DaunyMessage.MSG_SETMAXDOWNLOADS, new Integer(0));
        } else {
            m_master.setOutput(DaunyMessage.MSG_SETMAXDOWNLOADS, new Integer(1));
        }
    }

    /**
     * Success passes the server's first parameter; failure is reported as -1.
     */
    void Receive_GetMaxDownloads(DaunyMessage message) {
        if (message.getSuxcess()) {
            m_master.setOutput(DaunyMessage.MSG_GETMAXDOWNLOADS, message.getParameters().get(0));
        } else {
            m_master.setOutput(DaunyMessage.MSG_GETMAXDOWNLOADS, new Integer(-1));
        }
    }

    /**
     * As with the download list, null tells the output that the request failed.
     */
    void Receive_GetUsers(DaunyMessage message) {
        Vector users = null;
        if (message.getSuxcess()) {
            users = message.getParameters();
        }
        m_master.setOutput(DaunyMessage.MSG_GETUSERS, users);
    }

    /**
     * Unlike the other admin replies, success here reports a fixed nonzero code rather than 0,
     * while failure passes the server's first parameter.
     */
    void Receive_UserEnable(DaunyMessage message) {
        if (message.getSuxcess()) {
            m_master.setOutput(DaunyMessage.MSG_USERENABLE, new Integer(1007));
        } else {
            m_master.setOutput(DaunyMessage.MSG_USERENABLE, message.getParameters().get(0));
        }
    }

    public static void main(String[] args) {
    }
}
