/**
  ******************************************************************************
  * @file    secure_nsc.h
  * @brief   Header for secure non-secure callable APIs list
  ******************************************************************************
  */
#ifndef SECURE_NSC_H
#define SECURE_NSC_H

#include <stdint.h>

#endif /* SECURE_NSC_H */
