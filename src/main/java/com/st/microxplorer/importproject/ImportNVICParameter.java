package com.st.microxplorer.importproject;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 *  Class specific to NVIC import process.
 */
public class ImportNVICParameter implements ImportParamModel {

  // ========================= Variables. ====================================================
  /**
   * Import IP.
   */
  private IP importIp;
  /**
   * Dest IP.
   */
  private IP destIp;
  /**
   * Configuration properties from mcu configuration file.
   */
  private Properties confProperties;
  /**
   * Translation diagnostics of the import of the IP.
   */
  private Set<String> diags = new LinkedHashSet<>();

  // ========================= Constructors and initializers. ================================
  /**
   * Empty constructor.
   */
  public ImportNVICParameter() {
  }

  /**
   * ImportNVICParameter constructor.
   * 
   * @param pImportIp
   *          IP to be imported.
   * @param pDestIp
   *          Destination IP.
   * @param pConfProperties
   *          Configuration properties from mcu configuration file.
   */
  public ImportNVICParameter(IP pImportIp, IP pDestIp, Properties pConfProperties) {
    importIp = pImportIp;
    destIp = pDestIp;
    confProperties = pConfProperties;
  }

  // ========================= Methods. ======================================================
  /**
   * Import IP parameter into dest IP.
   */
  @Override
  public void importParameter() {
    diags.addAll(importIPNVICParameter(importIp, destIp));
  }

  /**
   * Translation diagnostics of the IP import, once importParameter has run.
   */
  @Override
  public Set<String> checkImportConfig() {
    return diags;
  }
  
  /**
   * Load priority group configuration from the mcu conf properties.
   * 
   * @param srcMcu
   *          Imported MCU
   * @param destMcu
   *          Destination MCU
   */
  public void preImportConfig(Mcu srcMcu, Mcu destMcu) {
    NVICService srcNvic = srcMcu.getNVICService();
    NVICService destNvic = destMcu.getNVICService();

    // Priority group settings are loaded only when neither device has a Cortex-M0 NVIC.
    if (!srcNvic.isCortexM0Nvic() && !destNvic.isCortexM0Nvic()) {
      // Update priority group configuration with imported one.
      destNvic.loadPriorityGroupConfig(confProperties);
    }
  }

  /**
   * Import NVIC parameter from source device.
   * 
   * @param srcMcu
   *          Imported MCU
   * @param destMcu
   *          Destination MCU
   * @return Translation diagnostic list.
   */
  public Set<String> importIPNVICParameter(Mcu srcMcu, Mcu destMcu) {
    NVICService srcNvic = srcMcu.getNVICService();
    NVICService destNvic = destMcu.getNVICService();

    Set<String> diags = new LinkedHashSet<>();
    // 1 import interrupts without ips
    List<NvicVector> srcWoipVectors = srcNvic.getVectorsWithoutIp();
    List<NvicVector> destWoipVectors = destNvic.getVectorsWithoutIp();
    // Vectors that belong to an IP are skipped here and handled when that IP is imported.
    diags.addAll(importIPNVICParameter(destMcu, srcWoipVectors, destWoipVectors));

    // 2 import exti parameters
    diags.addAll(importExtiNVICParameter(srcMcu, destMcu));

    // 3: import clock related interrupts.
    IP srcRcc = srcMcu.getIP("RCC");
    // RCC interrupts are copied here only when the source RCC is not used, since a used RCC is
    // presumably imported as an IP on its own path.
    if (!srcRcc.isUsed()) {
      IP destRcc = destMcu.getIP("RCC");
      diags.addAll(importIPNVICParameter(srcRcc, destRcc));
    }
    // Update time base interrupt in regard of the selected one in the destination MCU SysTick
    // timer
    destNvic.updateTimeBase(destMcu.getIP("SYS"));

    return diags;
  }

  /**
   * Get the lower limit of an EXTI line range.
   * 
   * @param range
   *          EXTI line range.
   * @return Lower limit.
   */
  private static int getMin(int[] range) {
    return range[0];
  }

  /**
   * Get the upper limit of an EXTI line range.
   * 
   * @param range
   *          EXTI line range.
   * @return Upper limit.
   */
  private static int getMax(int[] range) {
    return range[1];
  }

  /**
   * Check whether two EXTI line ranges overlap.
   * 
   * @param srcExtiRange
   *          First range
   * @param destExtiRange
   *          Second range
   * @return True if the two ranges have a common element
   */
  private static boolean intersect(int[] srcExtiRange, int[] destExtiRange) {
    int srcMin = srcExtiRange[0];
    int srcMax = srcExtiRange[1];
    int destMin = destExtiRange[0];
    int destMax = destExtiRange[1];

    // The ranges are inclusive: [0,4] and [4,9] share line 4 and intersect, while [0,3] and [4,9]
    // do not.
    if (srcMax < destMin || destMax < srcMin) {
      return false;
    }
    return true;
  }

  /**
   * Import Exti NVIC parameter from source device.
   * 
   * @param srcMcu
   *          Imported MCU
   * @param destMcu
   *          Destination MCU
   * @return Translation diagnostic list.
   */
  public Set<String> importExtiNVICParameter(Mcu srcMcu, Mcu destMcu) {

    NVICService srcNvic = srcMcu.getNVICService();
    NVICService destNvic = destMcu.getNVICService();

    Set<String> diags = new LinkedHashSet<>();
    List<NvicVector> srcExtiVectors = srcNvic.getExtiVectors();
    List<NvicVector> destExtiVectors = destNvic.getExtiVectors();
    for (NvicVector srcExtiVector : srcExtiVectors) {

      if (!srcExtiVector.isEnabled()) {
        continue;
      }
      int[] srcExtiRange = srcExtiVector.getExtiRange();

      // A source EXTI vector may cover lines spread over several destination vectors; each
      // overlapping one gets the same parameters.
      List<NvicVector> destVectors = new ArrayList<>();
      for (NvicVector destExtiVector : destExtiVectors) {
        int[] destExtiRange = destExtiVector.getExtiRange();
        if (intersect(srcExtiRange, destExtiRange)) {
          destVectors.add(destExtiVector);
        }
      }
      // Step from source interrupt
      for (NvicVector destVector : destVectors) {
        destVector.importParameter(srcExtiVector);
        diags.addAll(destVector.checkPriority());
      }

      if (destVectors.isEmpty()) {
        String pinList = "";
        boolean[] srcUsedExtis = srcNvic.getUsedExti();
        int counter = 0;
        // Only used lines inside the source range are listed; for example, used lines 5 and 7 in
        // range [5,9] give "lines 5, 7".
        for (int i = 0; i < srcUsedExtis.length && i <= getMax(srcExtiRange); i++) {
          if (srcUsedExtis[i] && getMin(srcExtiRange) <= i && i <= getMax(srcExtiRange)) {
            counter++;
            if (counter > 1) {
              pinList += ",";
            }
            pinList += " " + i;
          }
        }
        // The "s" goes before the leading space, turning "line" into "lines" when more than one
        // pin is listed.
        if (counter > 1) {
          pinList = "s" + pinList;
        }
        diags.add("No pin configured for EXTI line" + pinList + " in " + destMcu.getName() +
                "; interrupt " + srcExtiVector.getName() + " can't be imported");
      }
    }

    return diags;
  }

  /**
   * Import NVIC parameter without Ip from source device.
   * 
   * @param destMcu
   *          Destination MCU
   * @param importVectors
   *          Source vectors
   * @param targetVectors
   *          Target vectors
   * @return Translation diagnostic list.
   */
  public Set<String> importIPNVICParameter(Mcu destMcu,
          List<NvicVector> importVectors, List<NvicVector> targetVectors) {

    NVICService destNvic = destMcu.getNVICService();

    Set<String> diags = new LinkedHashSet<>();
    // 1 import interrupts without ips
    for (NvicVector importVector : importVectors) {
      boolean differentIrqName = false;
      if (importVector.isEnabled()) {
        if (!importVector.getIpName().isEmpty()) {
          // IP interrupts are imported when imported IP is processed.
          continue;
        }
        NvicVector destVector = destNvic.getNvicVector(importVector.getName());
        if (destVector == null) {
          // No vector in the destination with the same name; We try to find an equivalent one.
          String irqSrcRootName = importVector.getName().replace("_IRQn", "");
          for (NvicVector targetVector : targetVectors) {
            String irqTargetRootName = targetVector.getName().replace("_IRQn", "");
            if (irqTargetRootName.contains(irqSrcRootName) ||
                    irqSrcRootName.contains(irqTargetRootName)) {
              destVector = targetVector;
              differentIrqName = true;
              break;
            }
          }
        }
        if (destVector != null) {
          // The generated-handler flag for SVCall, PendSV and SysTick is saved on the service as
          // well as copied onto the vector.
          if (importVector.isServiceCall()) {
            destNvic.setSavedSvcallIrqHandlerGenerated(importVector.isIrqHandlerGenerated());
          } else if (importVector.isPendableRequest()) {
            destNvic.setSavedPendsvIrqHandlerGenerated(importVector.isIrqHandlerGenerated());
          } else if (importVector.isSystick()) {
            destNvic.setSavedSystickIrqHandlerGenerated(importVector.isIrqHandlerGenerated());
          }
          destVector.importParameter(importVector);
          if (differentIrqName) {
            diags.add("Interrupt " + importVector.getName() + " is replaced by interrupt " +
                    destVector.getName());
          }
        } else {
          diags.add(
                  "Can't find in " + destMcu.getName() + " an interrupt equivalent to " +
                          importVector.getName());
          // No priority check is run when nothing was imported.
          continue;
        }

        diags.addAll(destVector.checkPriority());
      }
    }
    return diags;
  }

  /**
   * Import NVIC parameter from source device.
   * 
   * @param importIp
   *          Imported IP.
   * @param destIp
   *          Destination IP.
   * @return Translation diagnostic list.
   */
  public Set<String> importIPNVICParameter(IP importIp, IP destIp) {

    NVICService initNvic = importIp.getNVICService();
    NVICService destNvic = destIp.getNVICService();
    String importIpName = importIp.getInstanceName();
    String destIpName = destIp.getInstanceName();

    Set<String> diags = new LinkedHashSet<>();
    List<NvicVector> importVectors = initNvic.getVectors(importIpName);
    List<NvicVector> targetVectors = destNvic.getVectors(destIpName);
    NvicVector firstTargetVector = null;
    // different cases:
    // 1 the importIP has one or several interrupt vectors, but the destIP has only one
    // 2 the importIP has several interrupt vectors, the destIP has several vector with
    // slightly different names
    // 3 the importIP has several interrupt vectors, the destIP has several vectors
    // corresponding to the imported vector
    boolean destIpHasOneVector = targetVectors.size() == 1;

    // find the minimum preemption priority among enabled imported vectors
    int preemptionPriorityMin = 1000;
    if (!targetVectors.isEmpty()) {
      firstTargetVector = targetVectors.get(0);
      if (destIpHasOneVector) {
        for (NvicVector importVector : importVectors) {
          if (importVector.isEnabled()) {
            if (importVector.getInterruptPreemptionPriority() < preemptionPriorityMin) {
              preemptionPriorityMin = importVector.getInterruptPreemptionPriority();
            }
          }
        }
      }
      for (NvicVector importVector : importVectors) {
        boolean differentIrqName = false;
        if (importVector.isEnabled()) {
          String irqName = importVector.getName();
          // The instance name in the IRQ name is renamed unless the two instances are equivalent
          // and the digit already matches the destination, for example USART1 mapped onto USART2
          // gives USART2_IRQn.
          if (!importIpName.equals(destIpName) && !importVector.containsInstance(destIpName)) {
            // If not identical, try to copy under the same name with the instance renamed,
            // unless the instance digit is already consistent with the destination.
            boolean replace = true;
            if (ImportDMAParameter.equivalentIpNames(importIpName, destIpName)) {
              boolean srcIpEndsWithDigit = ImportDMAParameter.isLastCharDigit(importIpName);
              if ((srcIpEndsWithDigit && firstTargetVector.getName().contains(importIpName)) ||
                      (!srcIpEndsWithDigit && irqName.contains(destIpName))) {
                replace = false;
              }
            }
            if (replace) {
              irqName = irqName.replace(importIpName, destIpName);
            }
          }
          NvicVector destVector = destNvic.getNvicVector(irqName);
          // With identical instance names, a trailing "1" is added or removed when only one side
          // uses it, for example TIM becoming TIM1.
          if ((destVector == null) && importIpName.equals(destIpName)) {
            // Same instance name: try adding or removing the "1" suffix of the instance
            // in the interrupt name.
            if (!ImportDMAParameter.isLastCharDigit(importIpName)) {
              if (irqName.contains(importIpName + "1")) {
                irqName = irqName.replace(importIpName + "1", importIpName);
                destVector = destNvic.getNvicVector(irqName);
              } else if (firstTargetVector.getName().contains(importIpName + "1")) {
                irqName = irqName.replace(importIpName, importIpName + "1");
                destVector = destNvic.getNvicVector(irqName);
              }
            }
          }
          List<NvicVector> destVectors = new ArrayList<>();
          if (destVector == null) {
            // When the destination has a single vector, every imported vector maps onto it.
            if (destIpHasOneVector) {
              destVector = targetVectors.get(0);
              destVectors.add(destVector);
              differentIrqName = true;
            } else {
              // Try to find the matching interrupts on the basis of the name,
              // without the '_IRQn' suffix.
              String irqSrcRootName = irqName.replace("_IRQn", "");
              for (NvicVector targetVector : targetVectors) {
                String irqTargetRootName = targetVector.getName().replace("_IRQn", "");
                // Unlike the IP-less import, every matching target is collected, so one source
                // vector can feed several destination vectors.
                if (irqTargetRootName.contains(irqSrcRootName) ||
                        irqSrcRootName.contains(irqTargetRootName)) {
                  destVectors.add(targetVector);
                  differentIrqName = true;
                }
              }
            }
          } else {
            destVectors.add(destVector);
          }
          if (!destVectors.isEmpty()) {
            // 1 step through the source vectors
            for (NvicVector curDestVector : destVectors) {
              curDestVector.importParameter(importVector);
              if (differentIrqName) {
                diags.add("Interrupt " + importVector.getName() + " is replaced by interrupt " +
                        curDestVector.getName());
              }
              if (destIpHasOneVector) {
                // When several sources are merged into one vector, the lowest preemption priority
                // among the enabled sources is used, because the merged interrupt should keep the
                // most urgent priority.
                if (importVectors.size() > 1) {
                  // Map all imported priorities on the minimum preemption priority found.
                  curDestVector.setInterruptPreemptionPriority(preemptionPriorityMin);
                }
              }
              diags.addAll(curDestVector.checkPriority());
            }
          } else {
            if (importIpName.equals(destIpName)) {
              diags.add("Can't import " + importIpName + " interrupt " + importVector.getName());
            } else {
              diags.add(
                      "Can't find in " + destIpName + " an interrupt equivalent to " +
                              importVector.getName());
            }
          }
          // With several destination vectors the loop goes on; with a single vector the first
          // enabled source settles it and the loop stops.
          if (!destIpHasOneVector) {
            continue;
          }
          if (importVectors.size() > 1) {
            // destVector is set at this point, either found by name or taken from targetVectors.
            diags.add(
                    destIp.getMcu().getName() + " " + destIpName + " has only one interrupt; " +
                            "all " + importIp.getMcu().getName() + " " + importIpName +
                            " interrupts are mapped on " + destVector.getName());
          }
          break;
        }
      }
    }
    return diags;
  }
}
