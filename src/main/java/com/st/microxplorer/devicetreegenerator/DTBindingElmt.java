/*
 * Walks a tree of binding configuration elements and builds a tree of bound device-tree elements
 * from it for one device or hardware section. bind is the entry point, and each recursive bindElmt
 * call first checks the element's optional condition through the parser. Depending on the element
 * type, bindElmt then either creates a new output element under the current parent or edits that
 * parent in place. When it edits in place, the children attach to the same parent. Pin control
 * entries held by the bind info are removed as they are placed, and each NODE ends with a wrapper
 * pass that may rename it from the node definitions.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtdatamodels.DTDtsElmtDM;
import com.st.microxplorer.dtdatamodels.DTElmtDM;
import com.st.microxplorer.dtdatamodels.DTElmtTypeEnumDM;
import com.st.microxplorer.dtdatamodels.DTNodeDef;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mpu.Device;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * @brief class of Binding configuration elmt  used for bind process configuration (from configuration file)
 *
 */
public class DTBindingElmt extends DTDtsElmtDM {
    private static final Logger log = Logger.getLogger(DTBindingElmt.class.getName());

    private String bindingPath=null;
    /**
     * Resolves conditions and node definition match values; only the two-argument constructor sets
     * it, so it stays null after the no-argument one.
     */
    private IXParser parser=null;
    /**
     * When null or empty, the element is always bound. Otherwise it is bound only when the parser
     * resolves the expression to true for the device.
     */
    private String  condition=null;

    public DTBindingElmt() {
        super();
    }
    public DTBindingElmt(DTElmtTypeEnumDM pType,IXParser pParser) {
        super(pType);
        parser=pParser;
    }
    public void setBindingPath(String pBindingPath) {
        bindingPath = pBindingPath;
    }
    public String getBindingPath() {
        return bindingPath;
    }
    public void setCondition(String pCondition) {
        condition = pCondition;
    }
    /**
     * Returns the root-level output elements. If this element is not BINDING or the firmware name
     * is null or empty, it logs the problem and returns an empty list. Elements created under a
     * BIND child, which yields nothing itself, are added to the list during the recursion.
     */
    public List<DTBindedDtsElmtDM> bind(Device pDevice, DTBindInfoDM pBindInfo) {
        // This runs before the checks, so the device is recorded on the bind info even when the
        // bind is aborted.
        pBindInfo.setDevice(pDevice);

        List<DTBindedDtsElmtDM> outElmtsList=new ArrayList<DTBindedDtsElmtDM>();
        if ((type!=DTElmtTypeEnumDM.BINDING) || (pBindInfo.getfwName()==null) || (pBindInfo.getfwName().isEmpty())) {
            log.error("bind process aborted: wrong parameters");
            return outElmtsList; // do nothing
        }

        for (DTElmtDM subInElmt : elmtsList) {
            // Every child must be a DTBindingElmt, or the cast throws ClassCastException.
            DTBindedDtsElmtDM outElmt= ((DTBindingElmt)(subInElmt)).bindElmt(pBindInfo,null,0,outElmtsList);

            if (outElmt!=null)
                outElmtsList.add(outElmt);
        }

        return outElmtsList;
    }
    /**
     * Binds without a root list, so results produced below a BIND that has no parent are dropped
     * rather than collected. The level is only incremented and passed down; it never changes the
     * result.
     */
    public DTBindedDtsElmtDM bindElmt(DTBindInfoDM pBindInfo, DTBindedDtsElmtDM pOutElmtParent, int level) {
        return bindElmt(pBindInfo, pOutElmtParent, level, null);
    }
    /**
     * Returns the created output element, or null in these cases: the condition is false or cannot
     * be parsed, the type is unknown, the wrapper pass fails to parse, or the type only edits the
     * parent (BIND, NODEDEF, PINCTRL, PROP_POSSIBLEVALUE).
     */
    private DTBindedDtsElmtDM bindElmt(DTBindInfoDM pBindInfo, DTBindedDtsElmtDM pOutElmtParent, int level, List<DTBindedDtsElmtDM> pRootElmtsList) {
        DTBindedDtsElmtDM newOutElmt=null;
        String bindedHwName=pBindInfo.getBindedHwName();
        Device device=pBindInfo.getDevice();

        /* manage condition - begin */
        boolean condition=true;

        // A parse failure returns null, so this element and its whole subtree are skipped.
        if ((this.condition!=null) && (!this.condition.isEmpty())) {
            try {
                condition=parser.tmpResolveCondition(this.condition, device);
            } catch (DTException e) {
                log.error("parser error - elmtName"+getName() + " - device="+bindedHwName + " - error= "+e.getMessage());
                return null;
            }
        }
        if (!condition) {
            return null;
        }
        /* manage condition - end */

        switch (type) {
        case BIND :
            // BIND creates no element of its own, so its children attach directly to the parent;
            // at root level they are collected into the root list.
            newOutElmt=null;
            break;
        case NODE :
            newOutElmt=new DTBindedDtsElmtDM(DTElmtTypeEnumDM.NODE,pBindInfo);

            // An unnamed NODE is a wrapper: it takes the bound hardware name, with an empty label
            // and unit address. A later NODEDEF child or the wrapper pass can overwrite these.
            if (getName()==null) {
                newOutElmt.setIsNodeOverloading(true); // means that this elmt is inserted to define a wrapper
                newOutElmt.setNodeLabel("");
                newOutElmt.setName(bindedHwName);
                newOutElmt.setNodeUnitAddress("");  // not managed in case of NODE WRAPPER
            } else {
                newOutElmt.setIsNodeOverloading(getIsNodeOverloading());
                newOutElmt.setPath(getPath());
                newOutElmt.setNodeLabel(getNodeLabel());
                newOutElmt.setName(getName());
                newOutElmt.setNodeUnitAddress(getNodeUnitAddress());
            }

            newOutElmt.setAreUserSectionsAllowed(getAreUserSectionsAllowed());
            log.trace("NODE: NonWrappedRelativeNodeId="+newOutElmt.getNodeRelativeId());

            // Every NODE receives the binding config's full node definition list, which the
            // wrapper pass below walks after the children are bound.
            newOutElmt.setDtNodeDefsList(pBindInfo.getBindingConfig().getNodeDefsList());

            break;
        case NODEDEF :
            // Overwrites the identity of the enclosing output element with this element's values
            // and clears its overloading flag. It needs a non-null parent, so NODEDEF must sit
            // below a NODE.
            pOutElmtParent.setIsNodeOverloading(false);
            pOutElmtParent.setPath(path);
            pOutElmtParent.setNodeLabel(nodeLabel);
            pOutElmtParent.setName(name);
            pOutElmtParent.setNodeUnitAddress(nodeUnitAddress);

            log.trace("NODEDEF: NonWrappedRelativeNodeId=\""+pOutElmtParent.getNodeRelativeId()+"\"");

            newOutElmt=null; // to stop the elmts tree management
            break;
        case PROPERTY :
            newOutElmt=new DTBindedDtsElmtDM(DTElmtTypeEnumDM.PROPERTY,pBindInfo);
            newOutElmt.setName(name);
            break;
        case PINCTRL :
            // case of PINCTRL: means that a configuration node has to be inserted here during the bind process
            List<DTElmtDM> pinCtrlBindingInfosList=pBindInfo.getPinCtrls(getName());
            // Entries are looked up by this element's name. Found entries are moved into the
            // parent and removed from the bind info, so each is placed only once; a miss is only
            // logged.
            if ((pinCtrlBindingInfosList==null) || (pinCtrlBindingInfosList.isEmpty())) {
                log.error("expected pinCtrlNode not found - pinCtrl NodeNameMatcher="+getName() + " - device=" + bindedHwName);
            } else {
                pOutElmtParent.addAll(pinCtrlBindingInfosList);  // ajout recursif du nodeBinded a l'arbre de binding du bindingInfo
                pBindInfo.removePinCtrls(pinCtrlBindingInfosList); // PinCtrlsToBind - on retire les nodes ajoutes
            }

            newOutElmt=null; // to stop the elmts tree management

            break;
        case PROP_VALUEITEM :
            newOutElmt=new DTBindedDtsElmtDM(DTElmtTypeEnumDM.PROP_VALUEITEM,pBindInfo);

            newOutElmt.setValueFormat(valueFormat);
            break;
        case PROP_ARRAYITEM :
            newOutElmt=new DTBindedDtsElmtDM(DTElmtTypeEnumDM.PROP_ARRAYITEM,pBindInfo);

            newOutElmt.setValueType(valueType);
            break;
        case PROP_POSSIBLEVALUE :
            // Stores this value on the enclosing output element and adds no element of its own.
            pOutElmtParent.setValue(value);

            newOutElmt=null; // to stop the elmts tree management

            break;
        case INCLUDE :
            newOutElmt=new DTBindedDtsElmtDM(DTElmtTypeEnumDM.INCLUDE,pBindInfo);

            newOutElmt.setName(name);
            newOutElmt.setPath(path);
            break;
        default :
            log.error("Unkown dtElmt type : "+type);

            return null;
        }

        // insertion into tree analysis - begin
        DTBindedDtsElmtDM newOutElmtParent=null;;
        // When nothing was created, the children attach to the current parent. Otherwise the new
        // element is linked under the parent, if any, and becomes the children's parent. Example:
        // NODE > BIND > PROPERTY places the PROPERTY output directly under the NODE output.
        if (newOutElmt==null) {
            newOutElmtParent=pOutElmtParent;
        } else {
            if (pOutElmtParent!=null) {
                pOutElmtParent.add(newOutElmt);  // ajout sous-structure binded sous le cloneNode
            }

            newOutElmtParent=newOutElmt;
        }
        // insertion into tree analysis -end

        /* clone sub-elmts */
        for (DTElmtDM subInElmt : elmtsList) {
            DTBindedDtsElmtDM subOutElmt=((DTBindingElmt)(subInElmt)).bindElmt(pBindInfo,newOutElmtParent, level+1, pRootElmtsList);
            // Child results go into the root list only when there is no parent at all, that is,
            // under a root-level BIND.
            if ((newOutElmtParent==null) && (subOutElmt!=null) && (pRootElmtsList!=null))
                pRootElmtsList.add(subOutElmt);
        }

        // analyse post cloning elmts
        if (type==DTElmtTypeEnumDM.NODE) {
            // drop the remaining pinCtrlNodes into a root node - begin
            if ((device!=null) && (device.getDataModelType()==Device.DeviceDMTypeEnum.mxIP) && (newOutElmt.getParent()==null)) {
                // Applies only to a parentless node on an mxIP-type device. Every remaining pin
                // control entry, selected with the pattern .+, is moved into this node, and the
                // second lookup logs any entries still left.
                List<DTElmtDM> pinCtrlBindingInfosList=pBindInfo.getPinCtrls(".+");
                if ((pinCtrlBindingInfosList!=null) && (!pinCtrlBindingInfosList.isEmpty())) {
                    newOutElmt.addAll(pinCtrlBindingInfosList);  // ajout recursif du nodeBinded a l'arbre de binding du bindingInfo
                    pBindInfo.removePinCtrls(pinCtrlBindingInfosList); // PinCtrlsToBind - on retire les nodes ajoutes
                }

                pinCtrlBindingInfosList=pBindInfo.getPinCtrls(".+");
                if ((pinCtrlBindingInfosList!=null) && (!pinCtrlBindingInfosList.isEmpty())) { // check if some pinCtrlBindingInfosList are still existing
                    log.error("misplaced pinCtrlNodes: pinCtrlNodes will be lost - device=" + bindedHwName);
                }
            }
            // drop of the pinCtrlNode - end

            // wrapper management
            List <String> strsList=new ArrayList<String>();
            List <String> replacedStrsList=null;
            // Definitions are tried in list order. The first whose matcher, through
            // DTGenerator.wrapper on the node's relative id and the three resolved values, returns
            // a non-empty list sets the label, name and unit address from items 0, 1 and 2. The
            // break then skips the rest.
            for (DTNodeDef nodeDef: newOutElmt.getDtNodeDefsList()) {
                // The list is cleared for each definition so it always holds label, node name and
                // unit address in that order.
                strsList.clear();
                try {
                    strsList.add(parser.tmpResolveValue(nodeDef.getMatchToLabel(), device));
                    strsList.add(parser.tmpResolveValue(nodeDef.getMatchToNodeName(), device));
                    strsList.add(parser.tmpResolveValue(nodeDef.getMatchToUnitAddress(), device));
                } catch (DTException e) {
                    log.error("parser error - elmtName"+getName()+ " - device=" + bindedHwName + " - error= "+e.getMessage());

                    // A match value that cannot be parsed makes the whole call return null.
                    return null;
            }

                replacedStrsList=DTGenerator.wrapper(nodeDef.getMatcherNode(),newOutElmt.getNodeRelativeId(),strsList);
                if ((replacedStrsList!=null) && (!replacedStrsList.isEmpty())) {
                    log.trace("wrapper match - replacedStrsList="+replacedStrsList.toString());
                    log.trace("get0="+replacedStrsList.get(0));
                    log.trace("get1="+replacedStrsList.get(1));
                    log.trace("get2="+replacedStrsList.get(2));

                    newOutElmt.setNodeLabel(replacedStrsList.get(0));
                    newOutElmt.setName(replacedStrsList.get(1));
                    newOutElmt.setNodeUnitAddress(replacedStrsList.get(2));

                    break;
                } else {
                    log.trace("no wrapper match");
                }
            }
            log.trace("NODE: WrappedRelativeNodeId=\""+newOutElmt.getNodeRelativeId()+"\"");
        }

        return newOutElmt;
    }
}
