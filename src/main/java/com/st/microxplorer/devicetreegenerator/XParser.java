/*
 * Evaluates condition strings and substitutes placeholders during device tree generation. The
 * single-argument resolveCondition rewrites each $contains instruction to 0 or 1 by checking a
 * context's assigned-IP list in the data model. The overload with a default device name replaces
 * $variables with data-model values through resolveVariables and resolveVariable. Both hand the
 * resulting text to one shared math parser, where a non-zero result means true, and they report
 * failures as DTException. tmpResolveCondition instead picks an IP data model, expands device
 * tokens with tmpResolveValue and asks the Mcu's LogicalParser, logging and returning false when
 * it cannot proceed.
 */
package com.st.microxplorer.devicetreegenerator;

import com.bestcode.mathparser.IMathParser;
import com.bestcode.mathparser.IVariableResolver;
import com.bestcode.mathparser.MathParserImpl;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mpu.Device;
import com.st.microxplorer.util.LogicalParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class XParser implements IXParser
{
  private final static Logger log = Logger.getLogger(XParser.class.getName());

  /**
   * Source of every getDeviceParameter lookup; set by the constructor and replaceable later
   * through setDataModel.
   */
  IXParserDM dataModel = null;
  
  private class XMathParser extends MathParserImpl
  {}
  
  private XMathParser mathParser = new XMathParser();

  // Resolves the Enabled value to 1 and every other unknown variable to 0
  private class UnknownVariable implements IVariableResolver
  {
    @Override
    public double getValue(IMathParser pParser, String pVarName)
    {
      return XParserReservedParamValueEnum.ENABLED.id().equals(pVarName) ? 1 : 0;
    }
  }

  /**
   * This is the same instance as mathParser, so it shares the UnknownVariable resolver set in the
   * constructor. Enabled evaluates as 1 and any other unresolved name as 0.
   */
  private XMathParser logicalParser = mathParser;
  private static final String LOGICPARSER_EXP_FALSE = "0";
  private static final String LOGICPARSER_EXP_TRUE = "1";

  private Mcu mcu = null;
  
  /**
   * LogicalParser taken from the Mcu in the constructor; only the tmpResolveCondition path uses
   * it.
   */
  private LogicalParser tmpLogicalParser = null;

  private static final String SYNTAXELMT_NONMX = "#";


  private static final String INST_CONTAINS_STR = "$contains";
 
  /**
   * "#MX" is the first node of the data-model path that resolveCondition builds for a $contains
   * instruction.
   */
  public static enum XParserReservedDeviceEnum
  {
    MX                        ("#MX");

    XParserReservedDeviceEnum(String pId)
    {
      id = pId;
    }

    public String id()
    {
      return id;
    }

    private final String id;
  };
  
  
  /**
   * Node names that make up both the $contains pattern text and the matching data-model path.
   */
  public static enum XParserReservedDeviceNodeEnum
  {
    CONTEXTS                        ("Contexts"),
    CONTEXTSLIST                    ("ContextsList"),
    ASSIGNABLEIPSLIST               ("AssignableIpsList"),
    ASSIGNEDIPSLIST                 ("AssignedIpsList"),
    ENABLEDASSIGNEDIPSLIST          ("EnabledAssignedIpsList");

    XParserReservedDeviceNodeEnum(String pId)
    {
      id = pId;
    }

    public String id()
    {
      return id;
    }

    private final String id;
  };
  
  public static enum XParserReservedNodeEnum
  {
    DMACONTROLLERSLIST        ("#DmaControllersList"),
    DMA                       ("#Dma"),
    MDMA                      ("#Mdma"),
    REQUESTSLIST              ("#RequestsList"),
    STATUS                    ("#Status");

    XParserReservedNodeEnum(String pId)
    {
      id = pId;
    }

    public String id()
    {
      return id;
    }

    private final String id;
  };

  /**
   * ENABLED's id is the one variable name the UnknownVariable resolver maps to 1.
   */
  public static enum XParserReservedParamValueEnum
  {
    ENABLED                   ("Enabled"),
    DISABLED                  ("Disabled");

    XParserReservedParamValueEnum(String pId)
    {
      id = pId;
    }

    public String id()
    {
      return id;
    }

    private final String id;
  };

  public XParser(Mcu pMcu, IXParserDM pDataModel)
  {
    dataModel = pDataModel;
    // Enabled evaluates as 1; other names the parser cannot resolve evaluate as 0, which makes
    // them false in a condition.
    mathParser.setVariableResolver(new UnknownVariable());
    
    mcu = pMcu;
    // The Mcu supplies both the IP lookup by name and the LogicalParser used by
    // tmpResolveCondition.
    tmpLogicalParser = pMcu.getParser();
  }
    
  @Override
  public void setDataModel(IXParserDM pDataModel)
  {
    dataModel = pDataModel;    
  }
  
  // "\\$contains\\{\\s*\\$#MX:Contexts:ContextsList\\[\\s*(\\w+)\\s*\\]:AssignedIpsList\\s*,\\s*(\\w+)\\s*\\}"
  private static final String INST_CONTAINS_PATT_STR = "\\" + INST_CONTAINS_STR + "\\{\\s*" + "\\$" + XParserReservedDeviceEnum.MX.id() +  ":" + XParserReservedDeviceNodeEnum.CONTEXTS.id() + ":" + XParserReservedDeviceNodeEnum.CONTEXTSLIST.id() + "\\[\\s*(\\w+)\\s*\\]" + ":" + XParserReservedDeviceNodeEnum.ASSIGNEDIPSLIST.id() + "\\s*,\\s*(\\w+)\\s*\\}";
  /**
   * Group 1 captures the context name and group 2 the device name; for
   * "$contains{$#MX:Contexts:ContextsList[ctx]:AssignedIpsList, dev}" they are "ctx" and "dev".
   * Whitespace is allowed around the brackets, the comma and the braces.
   */
  private static final Pattern INST_CONTAINS_PATT = Pattern.compile(INST_CONTAINS_PATT_STR);
  /**
   * Matches '$' followed by word characters, colons and '#', so "$:speed > 100" yields the
   * variable ":speed" and stops at the space.
   */
  private static final String VARS_RESOLUTION_STR = "\\$([\\w:#]+)";
  
  @Override
  public boolean resolveCondition(String pExpression) throws DTException
  {
    boolean res = false;
 
    String newExpression = null;

    if (pExpression != null)
    {
      if (!pExpression.isEmpty())
      {
        if (pExpression.contains(INST_CONTAINS_STR))
        {
          final Matcher matcher = INST_CONTAINS_PATT.matcher(pExpression);
          final StringBuffer replacedItemsSb = new StringBuffer();

          while (matcher.find())
          {           
            if (matcher.group(1) == null || matcher.group(2) == null || matcher.group(1).isEmpty() || matcher.group(2).isEmpty())
            {
              throw new DTException("empty variable identifier");
            }
            else
            {
              log.trace("Instruction found -  - expression= " + pExpression + " - Context= " + matcher.group(1) + " - Device= " + matcher.group(2));

              // The lookup path is [#MX, Contexts, ContextsList, <context>, AssignedIpsList], with
              // the captured context as the fourth node.
              Object obj = dataModel.getDeviceParameter(new ArrayList<String> (Arrays.asList(XParserReservedDeviceEnum.MX.id(), XParserReservedDeviceNodeEnum.CONTEXTS.id(), XParserReservedDeviceNodeEnum.CONTEXTSLIST.id(), matcher.group(1), XParserReservedDeviceNodeEnum.ASSIGNEDIPSLIST.id())));
              
              if (obj == null)
              {
                throw new DTException("contexts lists not existing - expression= " + pExpression);
              }
              else if (!(obj instanceof List))
              {
                throw new DTException("wrong object type got from data model - expression= " + pExpression);
              }
              else
              {                
                String instResExpression = LOGICPARSER_EXP_FALSE;
                List<String> tmpObj = (List<String>) obj;
                
                // The device counts as present only on an exact, case-sensitive String match in
                // the list.
                if (tmpObj.contains( matcher.group(2) ))
                {
                  instResExpression = LOGICPARSER_EXP_TRUE;
                }
                
                // appendReplacement copies the text since the previous match and then the "0" or
                // "1" in place of the whole instruction.
                matcher.appendReplacement(replacedItemsSb, instResExpression);
              }
            }
          }

          // If "$contains" appears but the full pattern never matches, the buffer stays empty, the
          // tail is skipped and the "empty replacer" exception below is raised.
          if (replacedItemsSb.length() > 0)
          {
            matcher.appendTail(replacedItemsSb);
          }

          // A one-character buffer means the whole expression was a single instruction and became
          // just "0" or "1". That result is compared directly, without calling the parser.
          if (replacedItemsSb.length() == 1)
          {
            res = replacedItemsSb.toString().equals(LOGICPARSER_EXP_TRUE);
          }
          else if (replacedItemsSb.length() > 1)
          {
            newExpression = replacedItemsSb.toString();
            logicalParser.setExpression(newExpression);
            log.trace("expression= " + pExpression + " - newExpression= " + newExpression);

            // retreive result:
            try
            {
              // Any non-zero result, for example 2, counts as true.
              res = logicalParser.getValue() != 0.0;
            }
            catch(Exception e)
            {
              throw new DTException( "wrong expression - newExpression" + newExpression);
            }
          }
          else
          {
            throw new DTException("empty replacer");
          }
        }
        else
        {
          // Without instructions the raw text goes straight to the parser, so Enabled is read as 1
          // and any other name as 0.
          logicalParser.setExpression(pExpression);
          try
          {
            res = logicalParser.getValue() != 0.0;
          }
          catch(Exception e)
          {
            throw new DTException( "wrong expression - expression" + pExpression);
          }
        }
      }
      else
      {
        // An empty expression places no condition and is treated as true.
        res = true;
      }
      return res;
    }
    else
    {
      throw new DTException("null expression");
    }
  }
  
  /**
   * Substitutes each $variable with its data-model value, resolving names that start with ':'
   * against pDefaultDeviceName, then evaluates the text. An expression that contains no $variable
   * makes resolveVariables throw rather than being evaluated.
   */
  @Override
  public boolean resolveCondition(String pExpression, String pDefaultDeviceName) throws DTException
  {
    // NO Instruction !!!
    
    boolean res = false;
 
    String newExpression = null;
 
    if (pExpression != null && pDefaultDeviceName != null)
    {
      if (!pExpression.isEmpty())
      {
        // Resolve VARIABLES:
        newExpression = resolveVariables(pExpression, pDefaultDeviceName);
          
        log.trace("expression= " + pExpression + " - newExpression= " + newExpression);
        logicalParser.setExpression(newExpression);
        
        // retreive result:
        try
        {
          res = logicalParser.getValue() != 0.0;
        }
        catch(Exception e)
        {
          throw new DTException( "wrong expression - newExpression" + newExpression);
        }
      }
      else
      {
        res = true;
      }
      return res;
    }
    else
    {
      throw new DTException("null parameter");
    }
  }
  
  private static final Pattern VARS_RESOLUTION_PATT = Pattern.compile(VARS_RESOLUTION_STR);
  private static final String VAR_RESOLUTION_STR = ":([\\w#]+)";
  
  /**
   * Rewrites every $variable in pExpression with the String value found in the data model and
   * returns the rewritten expression. count only numbers the variables in error messages.
   */
  private String resolveVariables(String pExpression, String pDefaultDeviceName) throws DTException
  {   
    String newExpression = null;
    
    // split expression in variables:
    final Matcher matcher = VARS_RESOLUTION_PATT.matcher(pExpression);
    int count = 0;
    final StringBuffer replacedItemsSb = new StringBuffer();
    
    while (matcher.find())
    {
      String varExpression = matcher.group(1);
      
      // check if the variable expression is correct:
      if(varExpression == null || varExpression.isEmpty())
      {
        throw new DTException("malformed variable - expression= " + pExpression + " - varNber= " + count);
      }
      
      // Adapt the variable expression when starting with default device delimiter:
      if(varExpression.startsWith(":"))
      {
        // check for empty default device name:
        if(pDefaultDeviceName.isEmpty())
        {
          throw new DTException("undefined default device");
        }
        
        // Example: "$:speed" with default device "usart2" gives ":speed", which becomes
        // ":usart2:speed" and is looked up as the path [usart2, speed].
        varExpression = ":" + pDefaultDeviceName.concat(varExpression);
      }
    
      // resolve variable:
      Object varValue = resolveVariable(varExpression);
      
      // check if variable value is not of String type:
      if(!(varValue instanceof String))
      {
        // varValue cannot be null here because resolveVariable throws on a null lookup result.
        throw new DTException("unexpected var value type - type= " + varValue.getClass() + " - expression= " + pExpression + " - varNber= " + count);
      }

      // Replace variable expression with variable value:
      matcher.appendReplacement(replacedItemsSb, (String) varValue);
      log.trace("variable value found - varValue= " + (String) varValue + " - varExpression= " + varExpression + " - expression= " + pExpression);

      ++count;
    }
    
    // check if at least 1 variable resolution has been achieved: 
    if(replacedItemsSb.length() > 0)
    {
      // get the final expression of the entry expression:
      matcher.appendTail(replacedItemsSb);
      newExpression = replacedItemsSb.toString();
    
      // check if the new expression is not of empty string type:
      if(newExpression == null || newExpression.isEmpty())
      {
        throw new DTException("empty final expression - newExpression" + newExpression + " - entry expression= " + pExpression);
      }
    }
    // no variable resolution has been achieved:
    else
    {
      throw new DTException("no vars in the expression - expression" + pExpression);
    }
    
    return newExpression;
  }
  
  private static final Pattern VAR_RESOLUTION_PATT = Pattern.compile(VAR_RESOLUTION_STR);
  
  /**
   * Turns a colon-separated variable expression into a node list and fetches its value from the
   * data model. Only segments preceded by a colon become nodes, so ":usart2:speed" yields [usart2,
   * speed].
   */
  private Object resolveVariable(String pVarExpression) throws DTException
  {
    // resolve variable path:
    // split variable nodes in the variable expression:
    final Matcher matcher = VAR_RESOLUTION_PATT.matcher(pVarExpression);
    int count = 0;
    Object resObj = null;
    
    // prepare list of nodes composing variable's path:
    final List<String> varPathAsList = new ArrayList<String> ();
    
    while (matcher.find())
    {
      String varNode = matcher.group(1);
      
      // check if the variable node expression is correct:
      if(varNode == null || varNode.isEmpty())
      {
        throw new DTException("malformed node - expression= " + pVarExpression + " - nodeNber= " + count);
      }
      
      log.trace("variable found - variable node= " + varNode + " - expression= " + pVarExpression);
      
      varPathAsList.add(varNode);

      ++count;
    }

    // resolve vriable path:
    if(!varPathAsList.isEmpty())
    {
      // get the value of the resolved variable:
      resObj = dataModel.getDeviceParameter(varPathAsList);
      
      // check if the value of the resolved variable is not null:
      if(resObj == null)
      {
        throw new DTException("var not found - expression= " + pVarExpression);
      }
    }
    else
    {
      throw new DTException("empty var path - expression= " + pVarExpression);
    }
    
    return resObj;
  }


  /**
   * Chooses the IP data model that the condition is evaluated against and expands device tokens
   * before calling the LogicalParser. A null or empty expression, a missing or unused IP, and a
   * failed token expansion all produce false instead of an exception.
   */
  @Override
  public boolean tmpResolveCondition(String pExpression, Device pDevice) throws DTException
  {
    boolean res = false;
    
    if(pExpression != null && !pExpression.isEmpty())
    {
      String ipParserExpression = pExpression;
  
      // Analyse whether the expression include reference to an IP instance or not:
      IP defaultIp = null;
      String defaultIpInstanceMode = null;
      
      // With no device data model, the IP can only come from a name prefix written in the
      // expression itself.
      if(pDevice == null || pDevice.getDataModel() == null)
      {
        // Detect whether the expression beings with an IP instance or not:
        if(ipParserExpression.contains(":"))
        {
          // Only the text before the first ':' is taken as the IP name, so "IPNAME:param" looks up
          // "IPNAME".
          final String ipName = ipParserExpression.split(":",2)[0];
          defaultIp = mcu.getIP(ipName);
          
          // If an IP instance is found in the expression, then remove it and retreive the corresponding IP DM:
          if(defaultIp != null)
          {
            // Check whether the IP DM is used or not:
            if(defaultIp.isUsed())
            {
              // IP DM used: pick it up:
              ipParserExpression = ipParserExpression.replace(ipName + ":", "");
            }
            else
            {
              // IP unused: not taken into account:
              defaultIp = null;
            }
          }
        }
      }
      else
      {
        // DM specified: directly get it:
        if(pDevice.getDataModelType() == Device.DeviceDMTypeEnum.mxIP)
        {
          // Any other data-model type leaves defaultIp null, which leads to the warning and false
          // below.
          defaultIp = (IP) pDevice.getDataModel();
        }
      }
      
      if(defaultIp == null)
      {
        log.warn("undefined Data Model - deviceName=" + (pDevice == null ? null : pDevice.getName()) + " - pExpression=" + pExpression);
        return false;
      }
      
      // resolve instance expressions:
      ipParserExpression = tmpResolveValue(ipParserExpression, pDevice);
      
      // if all vars are good then get the value of the expression:
      if(ipParserExpression != null)
      {
        // The LogicalParser is the one owned by the Mcu, and its cache is cleared before each
        // check.
        tmpLogicalParser.clearCache();
        
        // defaultIpInstanceMode is never assigned in this method, so the check always receives
        // null for it.
        res = tmpLogicalParser.checkCondition(ipParserExpression, defaultIp, defaultIpInstanceMode);
      }
    }
    else
    {
      log.error("null or empty expression");
    }
    return res;
  }
  
  /**
   * Expands the $mxDeviceInstance_minus1, $mxDeviceInstance, $mxDeviceName and $IpInstance tokens
   * from pDevice and returns null when one of them cannot be filled. pExpression must not be null
   * because contains is called on it first.
   */
  @Override
  public String tmpResolveValue(String pExpression, Device pDevice) throws DTException
  {
    String expression = pExpression;
    
    if(expression.contains("$"))
    { 
      if(pDevice != null)
      {
        // This token has to be replaced before $mxDeviceInstance, which is its prefix; otherwise
        // an instance "3" would turn it into "3_minus1". With instance "3" it becomes "2".
        if(expression.contains("$mxDeviceInstance_minus1"))
        {
          // Integer.parseInt throws NumberFormatException if the instance number is null or not
          // decimal text.
          int deviceInstanceNber = Integer.parseInt(pDevice.getInstanceNber());
          String strMxDeviceInstanceMinus1 = null;
          
          // Instance 0 has no predecessor, so the method returns null and the caller treats the
          // condition as false.
          if(deviceInstanceNber > 0)
          {
            strMxDeviceInstanceMinus1 = Integer.toString(deviceInstanceNber-1);
            
            expression = expression.replace("$mxDeviceInstance_minus1", strMxDeviceInstanceMinus1);
          }
          else
          {
            log.error("trying to reach mxDeviceInstance_minus1 on deviceInstance=0 - device=" + pDevice.getName());
            
            return null;
          }
          
        }
        
        if(expression.contains("$mxDeviceInstance"))
        {
          if(pDevice.getInstanceNber() != null)
          {
            expression = expression.replace("$mxDeviceInstance", pDevice.getInstanceNber());
          }
          else
          {
            log.error("trying to replace w null $mxDeviceInstance");
            return null;
          }
        }
        
        // Get Device Name: seems to be always possible:
        expression = expression.replace("$mxDeviceName", pDevice.getName());
              
        if(expression.contains("$IpInstance"))
        {
          // The instance name can only be read from an IP data model; any other type makes the
          // method return null.
          if(pDevice.getDataModelType() == Device.DeviceDMTypeEnum.mxIP)
          {
            expression = expression.replace("$IpInstance", ((IP) pDevice.getDataModel()).getInstanceName());
          }
          else
          {
            log.error("trying to replace $IpInstance on non-IP DM");
            return null;
          }
        }
      }
      else
      {
        // Without a device, the expression is returned with its $ tokens still in place.
        log.warn("null Device - expression=" + expression);
      }
    }

    return expression;
  }
  
}
